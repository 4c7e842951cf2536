/*
 * Shows the now-playing track's cover art, praise count and comment count above a one-page pager
 * holding a TabNewsFragment, and forwards track changes and download results to that child. Each
 * time the view is created or the fragment is shown again, initDatas rebuilds the pager, works out
 * the current track from the player's playlist or from storage, and calls getTrackInfo.
 * getTrackInfo and the praise request both read and update the praise label, which keeps the liked
 * state in its tag and the count in its text. mTrack holds the last track passed in and is what
 * praise and comment act on.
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
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.bean.TrackInfo;
import com.gallerel.chengdu.bashi.music.PlayerEngine;
import com.gallerel.chengdu.bashi.music.api.Playlist;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ArtistBrowserFragment extends Fragment implements TabNewsFragment.ParentFragmentSetView, View.OnClickListener{

    public static final String TAG = "ArtistBrowserFragment";

    /**
     * Filled in by initViews; every network callback writes into these views, so they must exist
     * before any request is sent.
     */
    private ViewPager mViewPager;
    /**
     * Last known current track; praise and comment use it, and it is replaced whenever a new track
     * arrives.
     */
    private Track mTrack;
    private ImageView mBigImageView;
    private TextView mPariseTextView;
    private TextView mCommentTextView;
    private View mBinnerView;
    /**
     * Host context saved in onAttach; it is null until the fragment is attached.
     */
    private Context context;

    // region Fragment lifecycle

    private PlayerEngine getPlayerEngine() {
        // Reads the player from the application on each call, so it always reflects the current
        // playlist.
        return MainApplication.getInstance().getPlayerEngineInterface();
    }

    public static ArtistBrowserFragment newInstance() {
        ArtistBrowserFragment mf = new ArtistBrowserFragment();
        return mf;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_artist_layout, container, false);
    }

    /**
     * Reloads everything when a hidden fragment becomes visible again, since playback may have
     * moved on while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            initDatas();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initDatas();
    }

    /**
     * Builds a new single-page adapter on each call, then loads details for the current track if
     * the playlist has a selected one.
     */
    private void initDatas(){
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Fragment getItem(int position) {

                    TabNewsFragment tf = TabNewsFragment.newInstance();
                    return tf;
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        Playlist pl = getPlayerEngine().getPlaylist();
        if (pl!=null&&pl.getSelectedTrack()!=null){
            // For the DEFAULT and OFFLINE_AUDIO sources the track is read back from the JSON that
            // StorageUtil keeps; for every other source the playlist's selected track is used
            // directly.
            if (pl.getPlaylistPlaySource()!=Playlist.PlaylistPlaySource.DEFAULT&&pl.getPlaylistPlaySource()!=Playlist.PlaylistPlaySource.OFFLINE_AUDIO){
                mTrack = pl.getSelectedTrack();
            }else {
                mTrack = JSON.parseObject(StorageUtil.getPlayTrack(context),Track.class);
            }
            getTrackInfo(mTrack.getID());
        }
    }

    /**
     * Must run before initDatas, because initDatas uses mViewPager.
     */
    private void initViews(View view){

        mBinnerView = view.findViewById(R.id.audio_binner_bg_default_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
        mBigImageView = (ImageView) view.findViewById(R.id.player_topview_imageview);
        mPariseTextView = (TextView) view.findViewById(R.id.player_parise_textview);
        mCommentTextView = (TextView) view.findViewById(R.id.player_comment_textview);
        mCommentTextView.setOnClickListener(this);
        mPariseTextView.setOnClickListener(this);
    }

    /**
     * Callback from the child TabNewsFragment through ParentFragmentSetView; it makes the given
     * track current and reloads its details.
     */
    public void OnFragmentSetView(Track track){
        mTrack = track;
        getTrackInfo(track.getID());
    }

    /**
     * Asks the server for one track's praise state, counts and big image. A guest with no saved
     * token is sent as "0". Network failures are ignored, and the views keep their last values.
     */
    private void getTrackInfo(String id){
        String uid = StorageUtil.getToken(this.context);
        DiscoveryApis.getLmzMusicInfo(this.context, TextUtils.isEmpty(uid)?"0":uid, id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String r = responseInfo.result;
                if (!TextUtils.isEmpty(r)){
                    TrackInfo trackInfo = JSON.parseObject(r,TrackInfo.class);
                    if (trackInfo!=null){
                        // Views change only when the status is 101; any other status leaves them
                        // as they were.
                        if (trackInfo.getStatus()==101){
                            if (trackInfo.getIsPraise()==1){
                                setParisePicture(R.drawable.player_parsed_icon);
                                // The tag records whether this user has already praised the track;
                                // parise() reads it to decide which way to toggle.
                                mPariseTextView.setTag(true);
                            }else {
                                mPariseTextView.setTag(false);
                                setParisePicture(R.drawable.player_praise_icon);
                            }
                            ImageLoader.getInstance().displayImage(trackInfo.getBigImage(),mBigImageView, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The gradient banner background appears only after the big
                                    // image has loaded successfully.
                                    mBinnerView.setBackgroundResource(R.drawable.shape_gradient_binnar);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                            mPariseTextView.setText(trackInfo.getPraiseCount());
                            mCommentTextView.setText(trackInfo.getCommentCount());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Tells the first TabNewsFragment child about the new track, then makes it current and reloads
     * its details. Null tracks are ignored, and nothing happens if there are no child fragments
     * yet.
     */
    public void setAudioChange(Track t){
        if (t!=null){
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments!=null){
                for (Fragment f : fragments){
                    if (f instanceof TabNewsFragment){
                        TabNewsFragment tnb = (TabNewsFragment) f;
                        if (tnb!=null){
                            tnb.audioChange(t);
                        }
                        break;
                    }
                }
                mTrack = t;
                getTrackInfo(t.getID());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.player_comment_textview:
                comment();
                break;
            case R.id.player_parise_textview:
                parise();
                break;
        }
    }

    /**
     * setCompoundDrawables draws a drawable at its bounds, so the bounds are first set to the
     * drawable's minimum size; without that the icon would not show at its size.
     */
    private void setParisePicture(int id){
        Drawable drawable= context.getResources().getDrawable(id);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mPariseTextView.setCompoundDrawables(drawable,null,null,null);
    }

    /**
     * A user without a token is sent to LoginActivity. Otherwise one request toggles praise on the
     * server, and on status 101 the icon, tag and count are flipped on the client.
     */
    private void parise(){
        String uid = StorageUtil.getToken(context);
        if (TextUtils.isEmpty(uid)){
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }else {
            if (mTrack!=null){
                DiscoveryApis.addLmzMusicPraise(context, uid, mTrack.getID(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String r = responseInfo.result;
                        if (!TextUtils.isEmpty(r)){
                            BaseResponse br = JSON.parseObject(r,BaseResponse.class);
                            if (br.getStatus()==101){
                                int pariseCount;
                                // Example: tag true and text "12" gives the unpraised icon, tag
                                // false and text "11". Tag false and text "12" gives "13". The
                                // text has to hold the plain integer set by getTrackInfo.
                                if (Boolean.TRUE.equals(mPariseTextView.getTag())){
                                    setParisePicture(R.drawable.player_praise_icon);
                                    mPariseTextView.setTag(false);
                                    pariseCount = Integer.valueOf(mPariseTextView.getText().toString())-1;
                                }else {
                                    setParisePicture(R.drawable.player_parsed_icon);
                                    mPariseTextView.setTag(true);
                                    pariseCount = Integer.valueOf(mPariseTextView.getText().toString())+1;
                                }
                                mPariseTextView.setText(String.valueOf(pariseCount));
                            }
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The shared "check network" message is shown only for request failures; a
                        // status other than 101 changes nothing.
                        ToastUtil.showToastMessage(context,getResources().getString(R.string.check_network));
                    }
                });
            }
        }
    }

    /**
     * Opens the comment screen for mTrack; AudioReplyActivity loads nothing when the track it
     * receives is null.
     */
    private void comment(){
        AudioReplyActivity.lanuch(context,mTrack);
    }

    /**
     * Passes a finished download on to the first TabNewsFragment child, with 1 as the second
     * argument; it does nothing if no such child exists.
     */
    public void downloadControl(Track track){
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments!=null){
            TabNewsFragment tnb = null;
            for (Fragment f : fragments){
                if (f instanceof TabNewsFragment){
                    tnb = (TabNewsFragment) f;
                    break;
                }
            }
            if (tnb!=null){
                tnb.downloadSuccess(track,1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface ArtiestBrowserListener {
        void onArtiestAudioItemSelected(Playlist playlist);
    }

}
