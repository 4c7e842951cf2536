/*
 * Hosts a header with a large image and praise and comment counters above a three-tab pager of
 * child fragments, and fills the header with details fetched from the server for one track.
 * Lifecycle order matters: onAttach stores the context, onCreate reads the tab titles and sizes
 * the fragment array, and onViewCreated looks up views, builds the tabs and installs listeners.
 * The track shown comes from the player engine's playlist on resume or unhide, from a child tab
 * through OnFragmentSetView, or from the host through setAudioChange. Public methods called by the
 * host pass playback and download events on to whichever tab fragments the child fragment manager
 * currently holds, found by type.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.application.MainApplication;
import com.gallerel.chengdu.bashi.bean.Anchor;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.bean.TrackInfo;
import com.gallerel.chengdu.bashi.music.PlayerEngine;
import com.gallerel.chengdu.bashi.music.api.Playlist;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.view.MyViewPager;
import com.gallerel.chengdu.bashi.view.SimpleViewPagerIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Implements ParentFragmentSetView so the news tab can push a track into the header, and
 * OnClickListener so the praise and comment views share one click handler.
 */
public class MediaBrowserFragment extends Fragment implements TabNewsFragment.ParentFragmentSetView,
        View.OnClickListener {

    public static final String TAG = "MediaBrowserFragment";
    /**
     * Track whose details the header shows and which praise and comment act on; reassigned by
     * onResume, onHiddenChanged, OnFragmentSetView and setAudioChange(Playlist).
     */
    private Track mTrack;
    private ImageView mBigImageView;
    private TextView mPariseTextView, mCommentTextView;
    private View mBinnerView;
    /**
     * Set in onAttach and read in onCreate, the click handlers and the network callbacks, so those
     * run only after attachment.
     */
    private Context context;
    private SimpleViewPagerIndicator mIndicator;
    private MyViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Its length is the adapter's page count, while initDatas writes only indices 0 to 2, so the
     * title array needs at least three entries.
     */
    private String[] mTitles;
    private Fragment[] mFragments;

    /**
     * Looked up from the application singleton on every call instead of being cached in a field.
     */
    private PlayerEngine getPlayerEngine() {
        return MainApplication.getInstance().getPlayerEngineInterface();
    }

    /**
     * Callbacks for anchor and audio item selections.
     */
    public interface MediaFragmentListener {
        void onAnchorItemSelected(Anchor anchor);

        void onAudioItemSelected(Playlist playlist, int index, Track track);

        void onAudioItemDefaultSelected(Playlist playlist);
    }

    public static MediaBrowserFragment newInstance() {
        MediaBrowserFragment mf = new MediaBrowserFragment();
        return mf;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
     * minimum size first; with zero bounds the icon would not appear. The icon goes on the left
     * and replaces any earlier one.
     */
    private void setParisePicture(int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mPariseTextView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on context from onAttach; the title count fixes both the array size and the
        // number of pages.
        mTitles = context.getResources().getStringArray(R.array.media_titles);
        mFragments = new Fragment[mTitles.length];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.player_activity_main, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because initDatas and initEvents both use mIndicator and
        // mViewPager, which it assigns.
        initViews(view);
        initDatas();
        initEvents();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hide and show transactions do not call onResume, so on becoming visible this repeats the
        // refresh that onResume performs.
        if (!hidden) {
            // 显示到新界面了
            Playlist pl = getPlayerEngine().getPlaylist();
            if (pl != null && pl.getSelectedTrack() != null) {
                // For DEFAULT and OFFLINE_AUDIO sources it returns early, leaving mTrack and the
                // header as they were.
                if (pl.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.DEFAULT
                        || pl.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.OFFLINE_AUDIO
                        ) {
                    return;
                }
                mTrack = pl.getSelectedTrack();
                getTrackInfo(mTrack.getID());
            }
        }
    }

    private void initEvents() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {
                // Keeps the indicator in step with dragging; for example position 0 with offset
                // 0.5 puts it halfway between the first and second titles.
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        mIndicator.setIndicatorListener(new SimpleViewPagerIndicator.IndicatorListener()
        {
            @Override
            public void onClick(int position)
            {
                mViewPager.setCurrentItem(position);
            }
        });

        mIndicator.setIndicatorColor(context.getResources().getColor(R.color.text_station_dis));
    }

    private void initDatas()
    {
        mIndicator.setTitles(mTitles);

        // Index order must match the title order: news, artists, downloads.
        mFragments[0] = TabNewsFragment.newInstance();
        mFragments[1] = TabArtiestFragment.newInstance();
        mFragments[2] = TabDownLoadFragment.newInstance();

        // FragmentPagerAdapter calls getItem only when the child manager has no fragment stored
        // for that page, so after a recreation the manager's restored instances are used. That is
        // why the public methods below search getFragments() by type instead of reading
        // mFragments.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager())
        {
            @Override
            public int getCount()
            {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position)
            {
                return mFragments[position];
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void initViews(View v) {
        mBinnerView = v.findViewById(R.id.audio_binner_bg_default_layout);
        mIndicator = (SimpleViewPagerIndicator) v.findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (MyViewPager) v.findViewById(R.id.id_stickynavlayout_viewpager);
        // With three pages, a limit of 2 keeps all of them attached, so every tab fragment stays
        // in the child manager where the public methods look for it.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setScanScroll(false);

        mBigImageView = (ImageView) v.findViewById(R.id.player_topview_imageview);
        mPariseTextView = (TextView) v.findViewById(R.id.player_parise_textview);
        mCommentTextView = (TextView) v.findViewById(R.id.player_comment_textview);
        // Both header views go to onClick, which tells them apart by view id.
        mPariseTextView.setOnClickListener(this);
        mCommentTextView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Playlist pl = getPlayerEngine().getPlaylist();
        if (pl != null && pl.getSelectedTrack() != null) {

            // Same source check as onHiddenChanged: the header is refreshed only for playlist
            // sources other than DEFAULT and OFFLINE_AUDIO.
            if (pl.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.DEFAULT
                    || pl.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.OFFLINE_AUDIO
                    ) {

                return;
            }
            mTrack = pl.getSelectedTrack();
            getTrackInfo(mTrack.getID());
        }
    }

    /**
     * fragment设置显示
     */
    @Override
    public void OnFragmentSetView(Track track) {
        // The playlist's selected track takes priority over the argument unless the playlist is
        // missing, has no selection, or its source is DEFAULT or OFFLINE_AUDIO. For example, a
        // NEWS_AUDIO playlist with track X selected and a call with track Y shows X. A fetch is
        // made in every case.
        Playlist pl = getPlayerEngine().getPlaylist();
        if (pl != null && pl.getSelectedTrack() != null) {
            if (pl.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.DEFAULT
                    || pl.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.OFFLINE_AUDIO
                    ) {
                mTrack = track;
            } else {
                mTrack = pl.getSelectedTrack();
            }
        } else {
            mTrack = track;
        }
        getTrackInfo(mTrack.getID());
    }


    /**
     * 获取音乐信息
     */
    private void getTrackInfo(String id) {
        // With no stored token the request sends "0" as the user id, so details are still fetched
        // for a user who is not logged in.
        String uid = StorageUtil.getToken(context);
        DiscoveryApis.getLmzMusicInfo(context, TextUtils.isEmpty(uid) ? "0" : uid,
                id, new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // An empty body or a status other than 101 leaves the header unchanged.
                        if (!TextUtils.isEmpty(result)) {
                            TrackInfo trackInfo = JSON.parseObject(result, TrackInfo.class);
                            if (trackInfo != null && trackInfo.getStatus() == 101) {
                                // The tag records the praised state, and parise() reads it to
                                // decide whether its toggle counts up or down.
                                if (trackInfo.getIsPraise() == 1) {
                                    setParisePicture(R.drawable.player_parsed_icon);
                                    mPariseTextView.setTag(true);
                                } else {
                                    mPariseTextView.setTag(false);
                                    setParisePicture(R.drawable.player_praise_icon);
                                }

                                // The banner view gets the gradient background only after the
                                // image finishes loading; a failed or cancelled load leaves both
                                // views as they were.
                                ImageLoader.getInstance().displayImage(trackInfo.getBigImage(),
                                        mBigImageView, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view,
                                                                        FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view,
                                                                          Bitmap loadedImage) {
                                                mBinnerView.setBackgroundResource(R.drawable
                                                        .shape_gradient_binnar);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });

                                // The counters are replaced with the server's values, and parise()
                                // later parses this text as an integer.
                                mPariseTextView.setText(trackInfo.getPraiseCount());
                                mCommentTextView.setText(trackInfo.getCommentCount());
                            }
                        }
                    }

                    // On failure the counters reset to "0" and the icon and tag show unpraised.
                    @Override
                    public void onFailure(HttpException e, String s) {
                        mPariseTextView.setTag(false);
                        mPariseTextView.setText("0");
                        mCommentTextView.setText("0");
                        setParisePicture(R.drawable.player_praise_icon);
                        mBigImageView.setImageResource(R.drawable.audio_binner_default);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The ids are matched against the two header views that initViews registered.
        switch (v.getId()) {
            case R.id.player_parise_textview:// 点赞
                parise();
                break;
            case R.id.player_comment_textview:// 评论
                comment();
                break;
            default:
                break;
        }
    }

    /**
     * Without a token it opens the login screen and sends no request. With a token and a current
     * track it sends a praise request. Only a 101 response flips the state on screen: with tag
     * true and text "12" the text becomes "11" and the unpraised icon shows; with tag false it
     * becomes "13" and the praised icon shows.
     */
    private void parise() {
        String uid = StorageUtil.getToken(context);
        if (TextUtils.isEmpty(uid)) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        } else {
            if (mTrack != null) {
                DiscoveryApis.addLmzMusicPraise(context, uid,
                        mTrack.getID(), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                                String result = stringResponseInfo.result;
                                if (!TextUtils.isEmpty(result)) {
                                    BaseResponse br = JSON.parseObject(result, BaseResponse.class);
                                    // The displayed count only changes after the server accepts
                                    // the request; nothing is updated optimistically.
                                    if (br.getStatus() == 101) {
                                        int result_parise;
                                        // the tag is false or unset when the praised state is not known
                                        if (Boolean.TRUE.equals(mPariseTextView.getTag())) {
                                            setParisePicture(R.drawable.player_praise_icon);
                                            mPariseTextView.setTag(false);
                                            result_parise = Integer.valueOf(mPariseTextView.getText()
                                                    .toString()) - 1;
                                        } else {
                                            setParisePicture(R.drawable.player_parsed_icon);
                                            mPariseTextView.setTag(true);
                                            result_parise = Integer.valueOf(mPariseTextView.getText()
                                                    .toString()) + 1;
                                        }
                                        mPariseTextView.setText(String.valueOf(result_parise));
                                    }
                                }
                            }

                            // A failed praise request leaves the icon, tag and count as they were.
                            @Override
                            public void onFailure(HttpException e, String s) {
                            }
                        });
            }
        }
    }


    private void comment() {
        // Opens the reply screen for whichever track the header last loaded.
        AudioReplyActivity.lanuch(context, mTrack);
    }

    /**
     * Points the highlight at the tab that owns the new playlist's source. NEWS_AUDIO marks the
     * track in the news tab and clears the downloads tab, DOWNLOADED_AUDIO does the opposite, and
     * any other source clears both. If the manager returns no fragment list, nothing happens, not
     * even the header refresh.
     */
    public void setAudioChange(Playlist playlist) {

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            TabNewsFragment tnb = null;
            TabDownLoadFragment download = null;
            for (Fragment f : fragments) {
                if (f instanceof TabNewsFragment) {
                    tnb = (TabNewsFragment) f;
                } else if (f instanceof TabDownLoadFragment) {
                    download = (TabDownLoadFragment) f;
                }
            }
            // A tab that is not in the child manager is skipped by the null checks, so these calls
            // are safe to make before the pager has built it.
            if (playlist.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.NEWS_AUDIO) {
                if (tnb != null) {
                    tnb.audioChange(playlist.getSelectedTrack());
                }
                if (download != null) {
                    download.audioChangeToUnCheck();
                }
            } else if (playlist.getPlaylistPlaySource()== Playlist.PlaylistPlaySource.DOWNLOADED_AUDIO){
                if (download != null)
                    download.audioChange(playlist.getSelectedTrack());
                if (tnb != null)
                    tnb.audioChangeToUnCheck();
            } else {
                if (download != null)
                    download.audioChangeToUnCheck();
                if (tnb != null)
                    tnb.audioChangeToUnCheck();
            }



            // Unlike onResume, this refreshes the header whatever the source, and only skips when
            // nothing is selected.
            mTrack = playlist.getSelectedTrack();
            if (mTrack != null) {
                getTrackInfo(mTrack.getID());
            }
        }
    }

    /**
     * Passes a playing position to the downloads tab only; the loop stops at the first downloads
     * tab it finds.
     */
    public void setAudioChange(int position) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            TabDownLoadFragment download = null;
            for (Fragment f : fragments) {
                if (f instanceof TabDownLoadFragment) {
                    download = (TabDownLoadFragment) f;
                    break;
                }
            }
            if (download != null)
                download.audioChange(position);
        }
    }

    /**
     * Codes 1 and 3 both give the news tab state 1 but tell the downloads tab true and false
     * respectively. Code 2 gives the news tab state 2 and leaves the downloads tab alone. Code 4
     * only asks the downloads tab to reload its playlist, and any other code does nothing.
     */
    public void downloadControl(int where, Track track) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            TabNewsFragment tnb = null;

            TabDownLoadFragment download = null;
            for (Fragment f : fragments) {
                if (f instanceof TabNewsFragment) {
                    tnb = (TabNewsFragment) f;
                } else if (f instanceof TabDownLoadFragment) {
                    download = (TabDownLoadFragment) f;
                }
            }
            switch (where) {
                case 1:
                    //任务开始
                    if (tnb != null)
                        tnb.downloadSuccess(track, 1);
                    if (download != null)
                        download.downloadSuccess(track, true);
                    break;
                case 2:
                    //任务暂停
                    if (tnb != null)
                        tnb.downloadSuccess(track, 2);
                    break;
                case 3:
                    //任务结束
                    if (tnb != null)
                        tnb.downloadSuccess(track, 1);
                    if (download != null)
                        download.downloadSuccess(track, false);
                    break;
                case 4:
                    if (download != null)
                        download.updatePlaylist();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the news tab's playlist. This is null when the fragment list exists but holds no
     * news tab or that tab has no playlist. A new empty Playlist comes back only when the manager
     * returns no fragment list at all, so callers must handle both outcomes.
     */
    public Playlist loadNewsDefault() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            TabNewsFragment tnb = null;
            for (Fragment f : fragments) {
                if (f instanceof TabNewsFragment) {
                    tnb = (TabNewsFragment) f;
                    break;
                }
            }
            Playlist playlist =null;
            if (tnb != null) {
                playlist = tnb.getmPlaylist();
            }
            return playlist;
        }
        return new Playlist();
    }

}
