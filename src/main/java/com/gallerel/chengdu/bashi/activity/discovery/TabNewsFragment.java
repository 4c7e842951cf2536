/*
 * Fetches an audio list from DiscoveryApis, either the news list or an album id stored earlier by
 * StorageUtil, and shows it in an XListView through TabNewsAdapter. The request starts in
 * onActivityCreated, after onViewCreated has built mPlaylist and the adapter, and is repeated
 * through the adapter's reLoad callback. Fetched tracks are appended to mPlaylist and offered to
 * the host activity's listeners and, for the news list, to the parent fragment. Tapping a row
 * starts playback of that track. The adapter's download button goes through a mobile-data warning
 * before DownService queues the download.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.discovery.TabNewsAdapter;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.bean.LmzMusicList;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.music.api.Playlist;
import com.gallerel.chengdu.bashi.service.DownService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.AudioWarnDialog;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class TabNewsFragment extends Fragment {
    private Context context;
    private Playlist mPlaylist;
    private XListView mListView;
    private TabNewsAdapter mTabNewsAdapter;
    /**
     * The album id sent with the list request; initDatas sets it, and "0" selects the news list.
     */
    public String mArgumentParam;
    /**
     * Cast from the parent fragment in onAttach; it is null when there is no parent, and every use
     * checks for null.
     */
    private ParentFragmentSetView parentFragmentSetView;

    /* Listener */
    private MediaBrowserFragment.MediaFragmentListener mMediaFragmentListener;
    private ArtistBrowserFragment.ArtiestBrowserListener mArtiestBrowserListener;

    public static TabNewsFragment newInstance() {
        TabNewsFragment tabFragment = new TabNewsFragment();
        return tabFragment;
    }

    /**
     * Returns null until onViewCreated has run initDatas.
     */
    public Playlist getmPlaylist() {
        return mPlaylist;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
        // The host activity must implement both listener interfaces, otherwise these casts throw
        // ClassCastException.
        mMediaFragmentListener = (MediaBrowserFragment.MediaFragmentListener) activity;
        mArtiestBrowserListener = (ArtistBrowserFragment.ArtiestBrowserListener) activity;
        parentFragmentSetView = (ParentFragmentSetView) getParentFragment();
    }


    /**
     * Reads the stored album id. A non-empty id other than "0" makes the playlist an album source;
     * an empty id or "0" sets mArgumentParam to "0" and uses the news source. Each call replaces
     * mPlaylist with a new empty playlist.
     */
    public void initDatas() {
        mArgumentParam = StorageUtil.getAlumeId(context);
        mPlaylist = new Playlist();
        if (!TextUtils.isEmpty(mArgumentParam) && !"0".equals(mArgumentParam)) {
            mPlaylist.setPlaylistPlaySource(Playlist.PlaylistPlaySource.ALUME_AUDIO);
        } else {
            mArgumentParam = "0";
            mPlaylist.setPlaylistPlaySource(Playlist.PlaylistPlaySource.NEWS_AUDIO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDatas();
        mListView = (XListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);

        int h = StorageUtil.getControlHeight(context);
        // Applied even when the stored height is zero or less, unlike the 180 fallback used after
        // a tap or a load.
        SystemUtil.setMargins(mListView, 0, 0, 0, h);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = ((Adapter) parent.getAdapter()).getItemViewType(position);
                // Only rows of view type 2 are tracks. For them, the adapter's item id is used as
                // the track's position in mPlaylist, and a negative id skips playback.
                if (type == 2) {
                    int p = (int) ((Adapter) parent.getAdapter()).getItemId(position);
                    if (p >= 0) {
                        Track track = (Track) ((Adapter) parent.getAdapter()).getItem(position);
                        itemHandle(track, p);
                        int h = StorageUtil.getControlHeight(context);
                        if (h <= 0) {
                            h = 180;
                        }
                        SystemUtil.setMargins(mListView, 0, 0, 0, h);
                    }
                }
            }
        });

        mTabNewsAdapter = new TabNewsAdapter(getActivity());
        mTabNewsAdapter.notifyFirstLoad();
        mTabNewsAdapter.setDownLoadListener(new TabNewsAdapter.DownLoadListener() {
            @Override
            public void onDownLoad(Track track) {
                downloadCheckWifi(track);
            }
        });
        mTabNewsAdapter.setmOnClickListener(new XBaseAdapter.MyOnClickListener() {
            @Override
            public void reLoad() {
                // A retry from the adapter repeats the same list request.
                getAudioList();
            }

            @Override
            public <T> void OnClick(T t) {

            }
        });

        // Screen height divided by three, minus 50; for example, a screen 1920 pixels high gives
        // 640 − 50 = 590, passed to the adapter as top padding.
        int paddingTop = SystemUtil.computerScreenHeight(context) / 3 - 50;
        mTabNewsAdapter.setmPaddingTop(paddingTop);
        mListView.setAdapter(mTabNewsAdapter);
    }

    private void downloadCheckWifi(final Track track) {
        // The warning dialog appears only when the device is not on Wi-Fi, the user has not yet
        // accepted the warning and a network is available. Otherwise the download starts directly
        // or, with no network, a toast asks the user to check the connection.
        if (!SysUtils.isWifi(context)
                && !(StorageUtil.getWifiNoticeDownload(context))
                && SysUtils.isNetworkEnable(context)) {
            AudioWarnDialog.showNoWifiWarnDialog(context,
                    context.getResources().getString(
                            R.string.no_wifi_warn_contentDownLoad),
                    "继续下载",
                    "停止下载",
                    new AudioWarnDialog.WIFIDialogOnClick() {
                        @Override
                        public void okBtnOnClick(View view) {
                            // Accepting stores the flag, so later downloads on mobile data skip
                            // the dialog.
                            StorageUtil.saveWifiNoticeDownload(context, true);
                            // A track already in the download database is not queued again; a
                            // toast is shown instead.
                            boolean exist = DbManager.getInstance(context).exist(track.getID());
                            if (!exist) {
                                DownService.intentDownload(context, track);
                                // Announces the new download to receivers of this action.
                                Intent in = new Intent("action.dowload.start");
                                context.sendBroadcast(in);
                            } else {
                                ToastUtil.showToastMessage(context, track.getAudioName()
                                        + "已经加入下载列表");
                            }
                        }

                        @Override
                        public void cancelBtnOnClick(View view) {
                        }
                    });
        } else {
            if (SysUtils.isNetworkEnable(context)) {
                boolean exist = DbManager.getInstance(context).exist(track.getID());
                if (!exist) {
                    DownService.intentDownload(context, track);
                    Intent in = new Intent("action.dowload.start");
                    context.sendBroadcast(in);
                } else {
                    ToastUtil.showToastMessage(context, track.getAudioName()
                            + "已经加入下载列表");
                }

            } else {
                ToastUtil.showToastMessage(context,
                        getResources().getString(R.string.check_network));
            }
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so mTabNewsAdapter and mPlaylist exist when the callback fills
        // them.
        getAudioList();
    }

    /**
     * 加载音乐列表
     */
    private void getAudioList() {
        String uid = StorageUtil.getToken(context);
        // Sends "0" as the user id when no token is stored.
        DiscoveryApis.getLmzMusicList(context, TextUtils.isEmpty(uid) ? "0" : uid, mArgumentParam, 10, 1, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String r = responseInfo.result;
                // An empty response body leaves the adapter unchanged.
                if (!TextUtils.isEmpty(r)) {
                    LmzMusicList lmzMusicList = JSON.parseObject(r, LmzMusicList.class);
                    if (lmzMusicList == null) {
                        mTabNewsAdapter.setEmptyData();
                    } else {
                        // Status 101 with a non-empty list shows the tracks; status 101 with no
                        // tracks shows a toast and the empty state; any other status shows the
                        // server's result description and the empty state.
                        if (lmzMusicList.getStatus() == 101) {
                            ArrayList<Track> tracks = lmzMusicList.getListData();
                            if (tracks != null && !tracks.isEmpty()) {
                                ArrayList<Track> mTracks = lmzMusicList.getListData();
                                if (mTracks == null || mTracks.isEmpty()) {
                                    return;
                                }
                                mTabNewsAdapter.setDatas(DbManager.getInstance(context).compareDownloadAudio(mTracks));
                                int h = StorageUtil.getControlHeight(context);
                                if (h <= 0) {
                                    h = 180;
                                }
                                SystemUtil.setMargins(mListView, 0, 0, 0, h);
                                // The tracks are added to mPlaylist without clearing it first.
                                mPlaylist.addTrackList(mTracks);
                                if (mMediaFragmentListener != null)
                                    mMediaFragmentListener.onAudioItemDefaultSelected(mPlaylist);
                                if (mArtiestBrowserListener != null) {
                                    mArtiestBrowserListener.onArtiestAudioItemSelected(mPlaylist);
                                }
                                // Only for the news list, the playlist's selected track is saved
                                // in storage as JSON and handed to the parent fragment.
                                if (TextUtils.equals(mArgumentParam, "0") && parentFragmentSetView != null) {
                                    StorageUtil.savePlayTrack(context, JSON.toJSONString(mPlaylist.getSelectedTrack()));
                                    parentFragmentSetView.OnFragmentSetView(mPlaylist.getSelectedTrack());
                                }
                            } else {
                                ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_more_data));
                                mTabNewsAdapter.setEmptyData();
                            }
                        } else {
                            ToastUtil.showToastMessage(context, lmzMusicList.getResultdes());
                            mTabNewsAdapter.setEmptyData();
                        }

                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request switches the adapter to its no-network state.
                mTabNewsAdapter.setNoNet();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored album id, so the next instance's initDatas falls back to the news list
        // unless a new album id is stored.
        StorageUtil.saveAlumeId(context, "0");
    }

    /**
     * Searches the adapter's tracks by ID in order and selects the first match; no match leaves
     * the selection unchanged.
     */
    public void audioChange(Track t) {
        if (t != null) {
            int size = mTabNewsAdapter.mTracks.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(t.getID(), mTabNewsAdapter.mTracks.get(i).getID())) {
                    mTabNewsAdapter.setSelectPosition(i);
                    break;
                }
            }
        }

    }

    public void downloadSuccess(Track track, int downloadStstus) {
        // Passes the track and its new download status to the adapter.
        mTabNewsAdapter.setDownloadStatus(track, downloadStstus);
    }

    public void audioChangeToUnCheck() {
        // Passes -1 as the selected position, which matches no row index.
        mTabNewsAdapter.setSelectPosition(-1);
    }

    /**
     * Starts playback of position p in mPlaylist through the host activity and hands the same
     * track to the parent fragment.
     */
    private void itemHandle(Track track, int p) {
        if (mMediaFragmentListener != null)
            mMediaFragmentListener.onAudioItemSelected(mPlaylist, p, track);
        if (parentFragmentSetView != null)
            parentFragmentSetView.OnFragmentSetView(track);

    }

    /**
     * Implemented by the parent fragment, which receives the track when a row is tapped or when
     * the news list loads.
     */
    public interface ParentFragmentSetView {
        void OnFragmentSetView(Track track);
    }
}
