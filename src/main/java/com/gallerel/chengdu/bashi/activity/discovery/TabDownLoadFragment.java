/*
 * Shows the locally stored downloads as an expandable list with at most two groups, read from
 * DbManager: in-progress downloads first, then finished ones. The parallel lists group and child
 * hold the group headers and their tracks at the same index. Each refresh clears both lists, calls
 * initDownload, hands the lists to ExpandAdapter and re-expands every group. Finished tracks also
 * fill mPlaylist, which is passed to the host activity when a finished row is tapped. A long press
 * offers deletion, and EventBus Track events, registered in onCreate, either rebuild the list or
 * update a single row.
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
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.discovery.ExpandAdapter;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.music.api.Playlist;
import com.gallerel.chengdu.bashi.music.api.TrackGroup;
import com.gallerel.chengdu.bashi.service.DownService;
import com.gallerel.chengdu.bashi.utils.DialogUtil;
import com.gallerel.chengdu.bashi.utils.FileManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class TabDownLoadFragment extends Fragment {
    /**
     * These values are written into Track.trackType by addDownloadInfo and equal the TrackGroup
     * ids 0 and 1 that audioChange checks.
     */
    private static final int TRACK_TYPE_DOWNLOADING = 0;
    private static final int TRACK_TYPE_DOWNLOADED = 1;
    private Context context;
    private Playlist mPlaylist;
    private ExpandableListView mListView;
    private ExpandAdapter mTabDownloadAdapter;
    /**
     * Kept parallel to child, so group.get(i) is the header for the tracks in child.get(i).
     */
    ArrayList<TrackGroup> group;
    ArrayList<ArrayList<Track>> child;

    /* Listener */
    private MediaBrowserFragment.MediaFragmentListener mMediaFragmentListener;

    public static TabDownLoadFragment newInstance() {
        TabDownLoadFragment tabFragment = new TabDownLoadFragment();
        return tabFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement MediaFragmentListener, otherwise this cast throws
        // ClassCastException on attach.
        mMediaFragmentListener = (MediaBrowserFragment.MediaFragmentListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The playlist only ever holds finished downloads, filled by initDownload(true) and
        // updatePlaylist.
        mPlaylist = new Playlist();
        mPlaylist.setPlaylistPlaySource(Playlist.PlaylistPlaySource.DOWNLOADED_AUDIO);
        group = new ArrayList<>();
        child = new ArrayList<>();
        // Paired with the unregister in onDestroy, so Track events reach onUserEvent for the whole
        // life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.download_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View convertView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(convertView, savedInstanceState);

        mListView = (ExpandableListView) convertView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mListView.setGroupIndicator(null);
        // The bottom margin keeps the last rows clear of a control whose height StorageUtil
        // reports; a height of zero or less leaves the margin unchanged.
        int h = StorageUtil.getControlHeight(context);
        if (h > 0) {
            SystemUtil.setMargins(mListView, 0, 0, 0, h);
        }
        mTabDownloadAdapter = new ExpandAdapter(context, mListView);
        mListView.setAdapter(mTabDownloadAdapter);

        // group and child are still empty from onCreate here, so this first load needs no clear.
        // The true argument also loads the finished tracks into mPlaylist.
        initDownload(true);
        mTabDownloadAdapter.setDatas(group, child);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so a group cannot be collapsed; together
                // with the expandGroup loops, all groups stay open.
                return true;
            }

        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only when the reported id is negative and a row view exists; the group
                // position, child position and track are read from tags stored on that row view.
                if (id < 0 && view != null) {
                    int groupPosition = (int) view.getTag(R.id.tab_download_title_textview);
                    int childPosition = (int) view.getTag(R.id.tab_download_name_textview);
                    final Track track = (Track) view.getTag(R.id.download_status_view);
                    // The menu has one entry; choosing it removes the row from the adapter first,
                    // then longPressToDelete removes the track from storage and the playlist.
                    DialogUtil.spinner(context, false, new String[]{"删除"}, new DialogUtil.selectLisener() {
                        @Override
                        public void select(int position) {
                            mTabDownloadAdapter.delete(groupPosition, track);
                            longPressToDelete(track,groupPosition, childPosition);
                        }
                    });
                }
                return true;
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                Track track = (Track) view.getTag(R.id.download_status_view);
                // Rows in the downloading group are not playable, so a tap starts playback only
                // for finished tracks.
                if (track.trackType != TRACK_TYPE_DOWNLOADING) {
                    if (mMediaFragmentListener != null) {
                        mPlaylist.setPlaylistPlaySource(Playlist.PlaylistPlaySource.DOWNLOADED_AUDIO);
                        // childPosition indexes the finished group, which initDownload fills from
                        // the same queryDownloadComplete(105) result as mPlaylist, so the position
                        // points at the same track in the playlist.
                        mMediaFragmentListener.onAudioItemSelected(mPlaylist, childPosition,track);
                    }
                    int h = StorageUtil.getControlHeight(context);
                    if (h <= 0) {
                        // Unlike onViewCreated, this falls back to 180 when no positive control
                        // height is stored, so a bottom margin is always applied once playback
                        // starts.
                        h = 180;
                    }
                    SystemUtil.setMargins(mListView, 0, 0, 0, h);
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });

        for (int i = 0; i < group.size(); i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * 删除下载的歌曲
     * @param track
     * @param groupPosition
     * @param childPosition
     */
    private void longPressToDelete(Track track,int groupPosition, int childPosition) {
        Track dbTrack = DbManager.getInstance(context).queryDownloadById(track.getID());
        // An unfinished download whose database status is not yet 105 is cancelled through
        // DownService. Otherwise, including a downloading row whose status has already reached
        // 105, the file, its database row and its playlist entry are removed here.
        if (track.trackType == TRACK_TYPE_DOWNLOADING && dbTrack.status != 105) {
            DownService.intentDelete(context, track);
        } else {
            //删除
            Track trackDb = DbManager.getInstance(context).queryDownloadById(track.getID());
            String localPath = trackDb.getLocalPath();
            // The file is deleted only when a local path is recorded.
            if (!TextUtils.isEmpty(localPath)) {
                FileManager.delFile(localPath);
            }
            DbManager.getInstance(context).deleteDownloadById(track.getID());
            // The playlist is reloaded from the database after this track's entry is deleted.
            updatePlaylist();
            // Receivers of this action get the child position and the deleted track.
            Intent in = new Intent("action.dowload.delete");
            in.putExtra("position", childPosition);
            in.putExtra("track", track);
            context.sendBroadcast(in);
        }
    }

    /**
     * Selects the given track's row in the finished group. With one group, that group is used only
     * if it is the finished one (type 1); with two, the finished group is child.get(1), because
     * downloading tracks are added first. Any other group count does nothing. On a match, the
     * lists are rebuilt without touching mPlaylist and index i is selected; for example, a match
     * at index 3 rebuilds the list and selects 3.
     */
    public void audioChange(Track t) {
        if (t != null) {
            int size = group.size();
            ArrayList<Track> tracks = null;
            switch (size) {
                case 1:
                    int type = group.get(0).trackType;
                    if (type == 1) {
                        tracks = child.get(0);
                    } else {
                        return;
                    }
                    break;
                case 2:
                    tracks = child.get(1);
                    break;
            }
            if (size == 1 || size == 2) {
                int childsize = tracks.size();
                for (int i = 0; i < childsize; i++) {
                    if (TextUtils.equals(t.getID(), tracks.get(i).getID())) {
                        group.clear();
                        child.clear();
                        initDownload(false);
                        mTabDownloadAdapter.setDatas(group, child);
                        for (int il = 0; il < group.size(); il++) {
                            mListView.expandGroup(il);
                        }
                        mTabDownloadAdapter.setSelectPosition(i);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Sets the adapter's selected row directly, without rebuilding the list or matching an ID.
     */
    public void audioChange(int position) {
        mTabDownloadAdapter.setSelectPosition(position);
    }

    /**
     * Clears the selection with -1 and rebuilds both groups from the database, leaving mPlaylist
     * as it is.
     */
    public void audioChangeToUnCheck() {
        mTabDownloadAdapter.setSelectPosition(-1);
        group.clear();
        child.clear();
        initDownload(false);
        mTabDownloadAdapter.setDatas(group, child);
        for (int i = 0; i < group.size(); i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * Rebuilds everything from the database and, unlike the other refreshes, reloads mPlaylist
     * with the finished tracks, so a newly finished download becomes playable.
     */
    public synchronized void downloadSuccess(Track track, boolean loadPlaylist) {
        group.clear();
        child.clear();
        initDownload(true);
        mTabDownloadAdapter.setDatas(group, child);
        for (int i = 0; i < group.size(); i++) {
            mListView.expandGroup(i);
        }
        int h = StorageUtil.getControlHeight(context);
        if (h > 0) {
            SystemUtil.setMargins(mListView, 0, 0, 0, h);
        }
    }

    /**
     * 更新下载完成的列表
     */
    public void updatePlaylist() {
        // add download audio
        ArrayList<Track> tracks = DbManager.getInstance(context).queryDownloadComplete(105);
        // Rereads the finished tracks from the database and replaces the contents of mPlaylist;
        // the adapter's lists are not touched.
        mPlaylist.clearPlayList();
        mPlaylist.addTrackList(tracks);
    }

    private void addDownloadInfo(int downloadType, ArrayList<Track> c) {
        // A null or empty list adds neither a header nor a child list, so group and child keep the
        // same length; for example, two downloading and no finished tracks give one group of type
        // 0.
        if (c == null || c.size() == 0) {
            return;
        }
        switch (downloadType) {
            case 0:
                TrackGroup tg = new TrackGroup(0, "正在下载 ");
                group.add(tg);
                for (Track track : c) {
                    // Marks each track so the child click and longPressToDelete can tell which
                    // group it belongs to.
                    track.trackType = TRACK_TYPE_DOWNLOADING;
                }
                break;
            case 1:
                TrackGroup tgroup = new TrackGroup(1, "下载成功");
                group.add(tgroup);

                for (Track track : c) {
                    track.trackType = TRACK_TYPE_DOWNLOADED;
                }
                break;
            default:
                break;

        }
        child.add(c);
    }

    /**
     * MainThread mode delivers the event on the UI thread, so the list can be changed directly
     * whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(Track track) {
        // Action 1 rebuilds both groups from the database without reloading mPlaylist; any other
        // action passes the single track to the adapter to update in place.
        switch (track.action) {
            case 1:
                group.clear();
                child.clear();
                initDownload(false);
                mTabDownloadAdapter.setDatas(group, child);
                for (int i = 0; i < group.size(); i++) {
                    mListView.expandGroup(i);
                }
                int h = StorageUtil.getControlHeight(context);
                if (h <= 0) {
                    h = 180;
                }
                SystemUtil.setMargins(mListView, 0, 0, 0, h);
                break;
            default:
                mTabDownloadAdapter.update(track);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Appends to group and child without clearing them, so callers must clear both first or the
     * headers would repeat. Downloading tracks are added before finished ones, which puts the
     * finished group at index 1 when both exist. The status value 105 splits complete from
     * incomplete downloads.
     */
    private void initDownload(boolean isAddPlaylist) {
        // add download audio
        ArrayList<Track> downloaded = DbManager.getInstance(context).queryDownloadComplete(105);
        ArrayList<Track> downloading = DbManager.getInstance(context).queryDownloadUnComplete(105);
        if (isAddPlaylist) {
            mPlaylist.clearPlayList();
            mPlaylist.addTrackList(downloaded);
        }
        addDownloadInfo(0, downloading);
        addDownloadInfo(1, downloaded);
    }


}
