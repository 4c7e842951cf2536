/*
 * Runs a player screen that shows two browsing fragments in one container above a playback bar,
 * which is driven by the player engine held by MainApplication. A play request is sent as an
 * "action_track_change" broadcast that carries the current playlist. The activity's own receiver
 * handles it and decides whether to play at once or first warn about mobile data. An engine
 * listener, registered in onResume and cleared in onDestroy, updates the title, time text, seek
 * bar and play icon, and passes track changes on to the fragments. Download broadcasts update a
 * notice view and the fragments, and can edit the live playlist. Before each play or pause, the
 * static PlayerEngineImpl.mPauseStatus is set to 1 or 0, so onTrackStart can tell which one was
 * asked for.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.application.MainApplication;
import com.gallerel.chengdu.bashi.bean.Anchor;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.music.PlayerEngine;
import com.gallerel.chengdu.bashi.music.PlayerEngineImpl;
import com.gallerel.chengdu.bashi.music.PlayerEngineListener;
import com.gallerel.chengdu.bashi.music.api.Playlist;
import com.gallerel.chengdu.bashi.music.util.Helper;
import com.gallerel.chengdu.bashi.music.util.OnSeekToListenerImp;
import com.gallerel.chengdu.bashi.music.util.SeekToMode;
import com.gallerel.chengdu.bashi.service.DownService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.utils.ViewAnimation;
import com.gallerel.chengdu.bashi.view.AudioWarnDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/**
 * Serves as the callback target for both browser fragments, the seek bar and the back button, so
 * all user input on this screen passes through the methods below.
 */
public class PlayerActivity extends BaseActivity implements MediaBrowserFragment.MediaFragmentListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, ArtistBrowserFragment.ArtiestBrowserListener {

    private TextView mTitleTextView;
    private TextView mTimeTextView;
    private SeekBar mPlaySeekBar;
    /**
     * Play/pause button; it shows the pause icon while the engine plays and the media icon
     * otherwise, and each engine callback resets it.
     */
    private ImageView mPalyImageView;

    /**
     * Playback bar; it is hidden for offline playback, and its height is stored through
     * StorageUtil as 0 when hidden or as its measured height when shown.
     */
    private View mMediaPlayerControlView;

    /**
     * Track shown in the bar; the progress and buffering callbacks read its length in seconds from
     * here.
     */
    private Track mTrack;

    /**
     * Last playlist this activity gave the engine; loadPlaylist compares it by reference with the
     * engine's playlist to choose between opening and reselecting.
     */
    private Playlist mPlaylist;

    private MediaBrowserFragment mMediaBrowserFragment;
    private Context context;

    /**
     * Seek bar position in seconds when a drag starts; onStopTrackingTouch subtracts it to get a
     * relative jump.
     */
    private int mStartProgress;

    /**
     * Whether the last request was to play; checkWifiToPlay starts playback only when this is
     * true, so a pause survives the track-change broadcasts.
     */
    private boolean mPlayStatus = true;

    private TextView mDownloadNoticeView;
    /**
     * Receives both the download events and the play request broadcast; it is registered in
     * initView and unregistered in onDestroy.
     */
    private DownloadReceive mDownloadReceive;

    /**
     * Pauses when playing; otherwise, if the engine has a non-empty playlist, it sends a play
     * request instead of calling play, so the mobile-data check in checkWifiToPlay always runs
     * first. With a null or empty playlist a tap does nothing.
     */
    private View.OnClickListener mPlayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getPlayerEngine().isPlaying()) {
                // Flag 0 before pausing makes onTrackStart record a pause rather than a play.
                PlayerEngineImpl.mPauseStatus = 0;
                mPlayStatus = false;
                getPlayerEngine().pause();
            } else if (getPlayerEngine().getPlaylist() != null
                    && !getPlayerEngine().getPlaylist().isEmpty()) {
                mPlayStatus = true;
                // The broadcast reaches DownloadReceive, which calls checkWifiToPlay with
                // mPlayStatus now true.
                Intent playIntent = new Intent("action_track_change");
                playIntent.putExtra("playlist", getPlayerEngine().getPlaylist());
                sendBroadcast(playIntent);
            }
        }
    };

    /**
     * Fetched on every call instead of cached, so each method sees whichever engine the
     * application holds, with its state kept across screens.
     */
    private PlayerEngine getPlayerEngine() {
        return MainApplication.getInstance().getPlayerEngineInterface();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palyer);
        context = this;
        StorageUtil.saveAlumeId(context, "0");
        // Creating MediaBrowserFragment before the receiver and engine listener are set up ensures
        // mMediaBrowserFragment is non-null when their callbacks dereference it.
        navigateToBrowsers("MediaBrowserFragment", false);
        initView();
        // Must follow initView, because it writes to the views that initView looks up.
        initMediaPlayerControlTool();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume but cleared only in onDestroy, so the listener keeps updating views while
        // the screen is paused.
        MainApplication.getInstance().setPlayerEngineListener(mPlayerEngineListener);
        /** umeng analytics sdk */
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /** umeng analytics sdk */
        MobclickAgent.onPause(context);
    }

    private void initView() {
        findViewById(R.id.player_back_imagview).setOnClickListener(this);
        mDownloadNoticeView = (TextView) findViewById(R.id.audio_download_noticeview);
        mMediaPlayerControlView = findViewById(R.id.fragment_playback_controls);
        mPlaySeekBar = (SeekBar) findViewById(R.id.player_seekBar);
        ImageView prevImageView = (ImageView) findViewById(R.id.playback_prev_imageview);
        mPalyImageView = (ImageView) findViewById(R.id.playback_paly_imageview);
        ImageView nextImageView = (ImageView) findViewById(R.id.playback_next_imageview);
        mTitleTextView = (TextView) findViewById(R.id.playback_title_textview);
        mTimeTextView = (TextView) findViewById(R.id.playback_time_textview);

        // Previous and next are handled by OnSeekToListenerImp with the rewind and forward modes,
        // each given the engine to act on.
        prevImageView.setOnClickListener(new OnSeekToListenerImp(getPlayerEngine(), SeekToMode.ERewind));
        nextImageView.setOnClickListener(new OnSeekToListenerImp(getPlayerEngine(), SeekToMode.EForward));
        mPalyImageView.setOnClickListener(mPlayOnClickListener);
        mPlaySeekBar.setOnSeekBarChangeListener(this);

        //广播接收处理异常，开始，下载成功，删除和播放状态改变的Action
        mDownloadReceive = new DownloadReceive();
        // Action strings must match the senders exactly, including the "dowload" spelling of the
        // start and delete actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.download.exception");
        filter.addAction("action.dowload.start");
        filter.addAction("action.download.success");
        filter.addAction("action.dowload.delete");
        filter.addAction("action_track_change");
        registerReceiver(mDownloadReceive, filter);
    }

    /**
     * Restores the bar from engine state when the screen opens; with no engine or no playlist, the
     * bar keeps its layout visibility and nothing is filled in. The OFFLINE intent extra hides the
     * bar but still fills in title and icon, while an offline-source playlist with the stored
     * offline state set hides it and returns early.
     */
    void initMediaPlayerControlTool() {
        if (getPlayerEngine() != null) {
            Playlist playlist = getPlayerEngine().getPlaylist();
            if (playlist != null) {
                if(getIntent().hasExtra("OFFLINE")){
                    mMediaPlayerControlView.setVisibility(View.GONE);
                    // A stored height of 0 lets onTrackChanged save the measured height again on
                    // the next track change.
                    StorageUtil.saveControlHeight(context,0);
                }else if (playlist.getPlaylistPlaySource()==Playlist.PlaylistPlaySource.OFFLINE_AUDIO){
                    if(StorageUtil.getOffLinePlayerState(context)){
                        mMediaPlayerControlView.setVisibility(View.GONE);
                        StorageUtil.saveControlHeight(context,0);
                        return;
                    }else{
                        mMediaPlayerControlView.setVisibility(View.VISIBLE);
                    }
                }else{
                    mMediaPlayerControlView.setVisibility(View.VISIBLE);
                }
                mTrack = playlist.getSelectedTrack();
                if (mTrack != null) {
                    mTitleTextView.setText(mTrack.getAudioName());
                    // The seek bar max is the track length in seconds, so progress and
                    // onTrackProgress values are seconds too.
                    mPlaySeekBar.setMax(mTrack.getAudioTime());
                }
                if (getPlayerEngine().isPlaying()) {
                    mPalyImageView.setImageResource(R.drawable.player_pause_icon);
                } else {
                    mPalyImageView.setImageResource(R.drawable.player_media_icon);
                }
            }
        }
    }

    private ArtistBrowserFragment mArtistBrowserFragment;
    /**
     * Hides every fragment already created; the slide-left animation is set only for forward
     * navigation, so a back=true call hides without it.
     */
    private void hideFragments(FragmentTransaction transaction, boolean back) {
        if (mMediaBrowserFragment != null) {
            if (!back) {
                // Custom animations apply only to operations added after this call, so it has to
                // come before the hide.
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            }
            transaction.hide(mMediaBrowserFragment);
        }
        if (mArtistBrowserFragment != null) {
            transaction.hide(mArtistBrowserFragment);
        }
    }

    /**
     * Builds one transaction that hides everything, then adds the requested fragment on first use
     * or shows the kept instance, so fragment state survives switching. Going back from the artist
     * view hides both without animation and shows the media browser; an unknown id leaves both
     * hidden.
     */
    private void navigateToBrowsers(String mediaId, boolean back) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction, back);
        if ("MediaBrowserFragment".equals(mediaId)) {
            if (mMediaBrowserFragment == null) {
                mMediaBrowserFragment = MediaBrowserFragment.newInstance();
                transaction.add(R.id.container, mMediaBrowserFragment);
            } else {
                transaction.show(mMediaBrowserFragment);
            }
        }else if("ArtistBrowserFragment".equals(mediaId)){
            // The artist browser always slides in, whatever the back flag says.
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            if(mArtistBrowserFragment==null){
                mArtistBrowserFragment = ArtistBrowserFragment.newInstance();
                transaction.add(R.id.container, mArtistBrowserFragment);
            }else{
                transaction.show(mArtistBrowserFragment);
            }
        }
        // commit is asynchronous, so the fragment's views may not exist yet when this returns,
        // though the field is already set.
        transaction.commit();
    }

    //判断是否Wifi情况下播放
    private void checkWifiToPlay(Playlist pl) {
        //如果不为wifi，不是离线状态，,没提示，当前，按钮播放状态
        if (!SysUtils.isWifi(context)&&SysUtils.isNetworkEnable(context)&& !StorageUtil.getWifiNotice(context)) {
            // Runs only on mobile data with a network and no stored consent. Even then, tracks
            // that are already downloaded and the offline, default and downloaded sources skip the
            // dialog; only streamed tracks are paused and asked about.
            if(!pl.getSelectedTrack().isDownload()&&
                    pl.getPlaylistPlaySource()!= Playlist.PlaylistPlaySource.OFFLINE_AUDIO&&
                    pl.getPlaylistPlaySource()!= Playlist.PlaylistPlaySource.DEFAULT&&
                    pl.getPlaylistPlaySource()!= Playlist.PlaylistPlaySource.DOWNLOADED_AUDIO){
                // Pausing before the dialog keeps the stream from going on while the user decides.
                PlayerEngineImpl.mPauseStatus = 0;
                getPlayerEngine().pause();
                //其他状态，显示提示框
                AudioWarnDialog.showNoWifiWarnDialog(context,
                        context.getResources().getString(R.string.no_wifi_warn_contentLineListen),
                        "继续播放","停止播放", new AudioWarnDialog.WIFIDialogOnClick() {
                            @Override
                            public void okBtnOnClick(View view) {
                                // Storing consent makes later calls skip the dialog for good.
                                StorageUtil.saveWifiNotice(context, true);
                                //播放当前音频
                                PlayerEngineImpl.mPauseStatus = 1;
                                getPlayerEngine().play();
                            }

                            @Override
                            public void cancelBtnOnClick(View view) {
                                PlayerEngineImpl.mPauseStatus = 0;
                                getPlayerEngine().pause();
                            }
                        });
                // Returning keeps the mPlayStatus branch below from starting playback behind the
                // open dialog.
                return;
            }
        }
        // Reached on Wi-Fi, with no network, after consent, or for local sources. If the user had
        // tapped pause, mPlayStatus is false, so the broadcast that onTrackChanged sends only
        // resets the icon and does not restart playback.
        if (mPlayStatus) {
            PlayerEngineImpl.mPauseStatus = 1;
            getPlayerEngine().play();
            mPalyImageView.setImageResource(R.drawable.player_pause_icon);
        } else {
            mPalyImageView.setImageResource(R.drawable.player_media_icon);
        }
    }

    /**
     * 判断是否为wifi
     * 1.不在提示中，开启了自动下载，1.1.如果为wifi下载，2.不为wifi ，已提示，默认不下载，3.不为wifi，没提示，提示下载，显示下载，不显示，不下载
     */
    private void checkWifiToDownload(final Playlist pl) {
        // 开启自动后台，不为离线音频，不为未缓存音频，自动下载开启(是否提示机制也开启)
        if (StorageUtil.getListenOnDownState(context)
                && pl.getPlaylistPlaySource() != Playlist.PlaylistPlaySource.OFFLINE_AUDIO
                && pl.getPlaylistPlaySource() != Playlist.PlaylistPlaySource.DEFAULT
                && pl.getPlaylistPlaySource() != Playlist.PlaylistPlaySource.DOWNLOADED_AUDIO
                && !pl.getSelectedTrack().isDownload()) {
            // Auto-download runs on Wi-Fi or after stored download consent, skipping IDs already
            // in the database so a repeated buffering event does not queue the same track twice.
            // On mobile data with a network it calls DownService.intentStopAll and then asks; with
            // no network it does nothing.
            if (SysUtils.isWifi(context) || StorageUtil.getWifiNoticeDownload(context)) {
                boolean exist = DbManager.getInstance(context).exist(pl.getSelectedTrack().getID());
                if (!exist) {
                    downloadTrack(pl.getSelectedTrack());
                }
            }else if(SysUtils.isNetworkEnable(context)){
                DownService.intentStopAll(context);
                AudioWarnDialog.showNoWifiWarnDialog(context,
                        context.getResources().getString(R.string.no_wifi_warn_contentDownLoad),
                        "继续下载","停止下载", new AudioWarnDialog.WIFIDialogOnClick() {
                            @Override
                            public void okBtnOnClick(View view) {
                                StorageUtil.saveWifiNoticeDownload(context, true);
                                // The existence check is repeated because the dialog can be
                                // answered long after it was shown.
                                boolean exist = DbManager.getInstance(context).exist(pl.getSelectedTrack().getID());
                                if (!exist) {
                                    downloadTrack(pl.getSelectedTrack());
                                }
                            }

                            // Cancel stores nothing, so the dialog returns at the next full
                            // buffering.
                            @Override
                            public void cancelBtnOnClick(View view) {
                            }
                        });
            }
        }
    }

    /**
     * An inner class so it can reach the activity's views and fragments; a receiver registered
     * without a handler runs on the main thread, so it may touch views directly.
     */
    class DownloadReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_track_change")) {
                // The playlist comes from the broadcast extra, so checkWifiToPlay reads the
                // selected track and source from it rather than from the engine.
                Playlist pl = (Playlist) intent.getSerializableExtra("playlist");
                checkWifiToPlay(pl);
            } else if (action.equals("action.download.exception")) {
                // A failure with a working network shows the notice view; with no network a toast
                // asks the user to check it instead.
                if (SysUtils.isNetworkEnable(context)) {
                    ViewAnimation.showTextView(context, mDownloadNoticeView, 2);
                } else {
                    ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
                }
            } else if (action.equals("action.dowload.start")) {
                // A start uses the same notice view with a different ViewAnimation mode.
                if (SysUtils.isNetworkEnable(context)) {
                    ViewAnimation.showTextView(context, mDownloadNoticeView, 1);
                } else {
                    ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
                }

            } else if (action.equals("action.download.success")) {
                // When the engine plays the downloaded-audio list, the new file is appended so it
                // can be played in sequence and the media fragment gets code 1. Otherwise it gets
                // code 3, and an artist browser, if created, is told as well.
                Track track = (Track) intent.getSerializableExtra("track");
                Playlist pl = getPlayerEngine().getPlaylist();
                if (pl != null && pl.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.DOWNLOADED_AUDIO) {
                    pl.addTrack(track);
                    mMediaBrowserFragment.downloadControl(1, track);
                } else {
                    mMediaBrowserFragment.downloadControl(3, track);
                    //如果是主播详情的当前音频播放中
                    if(mArtistBrowserFragment!=null){
                        mArtistBrowserFragment.downloadControl(track);
                    }
                }
            } else if (action.equals("action.dowload.delete")) {
                Track track = (Track) intent.getSerializableExtra("track"); // 需要删除的音频
                // Position defaults to 0 when the sender omits it.
                int position = intent.getIntExtra("position", 0); // list 删除的位置
                mMediaBrowserFragment.downloadControl(2, track);
                Playlist playlist = getPlayerEngine().getPlaylist();
                // Index of the current loop element, so when the IDs match it equals the track's
                // index in the playlist and can be passed to remove.
                int count = 0;
                // The fragment has already been told with code 2, so with no playlist there is
                // nothing more to adjust.
                if (playlist == null || playlist.isEmpty()) {
                    return;
                }
                Track[] tracks = playlist.getAllTracks();
                for (Track t : tracks) {
                    if (TextUtils.equals(t.getID(), track.getID())) {
                        if (playlist.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.DOWNLOADED_AUDIO) {
                            int select = playlist.getSelectedIndex();
                            // Selected index 0: deleting the only track empties the list, so the
                            // engine stops and the fragment's default news playlist is loaded in
                            // its place, paused. If others remain and the deleted track was at
                            // index 0, select(0) picks the track that moved into its place and
                            // plays it.
                            if (select == 0) {
                                playlist.remove(count);
                                if (playlist.getAllTracks().length == 0) {
                                    getPlayerEngine().pause();
                                    getPlayerEngine().stopRestoreDefault();
                                    // May return null, in which case the engine stays stopped with
                                    // an empty list.
                                    mPlaylist = mMediaBrowserFragment.loadNewsDefault();
                                    if (mPlaylist != null) {
                                        mPlaylist.select(0);
                                        getPlayerEngine().openPlaylist(mPlaylist);
                                        mMediaBrowserFragment.setAudioChange(getPlayerEngine().getPlaylist());
                                        mTrack = getPlayerEngine().getPlaylist().getSelectedTrack();
                                        mTitleTextView.setText(mTrack.getAudioName());
                                        mTimeTextView.setText(new StringBuilder(Helper.secondsToString(0)).append(" / ").append(Helper.secondsToString(mTrack.getAudioTime())).toString());
                                        mMediaBrowserFragment.setAudioChange(mPlaylist);
                                    }
                                    return;
                                } else {
                                    if (count == 0) {
                                        playlist.select(count);
                                        getPlayerEngine().play();
                                    }
                                    return;
                                }
                            } else {
                                // Selected index above 0. Example: selected 3, deleted position 1
                                // gives a highlight of 2, because every later row moves up one. If
                                // the deleted position equals the selection, select(count) picks
                                // the track that moved into that slot and plays it.
                                if (position < select) {
                                    mMediaBrowserFragment.setAudioChange(select - 1);
                                }
                                playlist.remove(count);
                                if (position == select) {
                                    playlist.select(count);
                                    getPlayerEngine().play();
                                }
                                return;
                            }
                        }

                        // For other sources the track stays in the list; only its local path is
                        // cleared, so the next play streams it, and the fragment gets code 4.
                        t.setLocalPath(null);
                        mMediaBrowserFragment.downloadControl(4, track);
                        // Returns after the first ID match, so only one occurrence is handled per
                        // broadcast.
                        return;

                    }
                    count++;
                }

            }
        }
    }


    private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {
        @Override
        public void onTrackChanged(Track track) {
            // Keeps mTrack in step with the engine so the progress and buffering callbacks measure
            // against the new length.
            mTrack = track;
            mTitleTextView.setText(track.getAudioName());
            // Time text shows elapsed and total as "elapsed / total" via Helper.secondsToString,
            // with elapsed reset to 0 for the new track.
            mTimeTextView.setText(new StringBuilder(Helper.secondsToString(0)).append(" / ").append(Helper.secondsToString(track.getAudioTime())).toString());
            mPlaySeekBar.setProgress(0);
            mPlaySeekBar.setSecondaryProgress(0);
            mPlaySeekBar.setMax(track.getAudioTime());

            if (getPlayerEngine() != null) {
                if (getPlayerEngine().isPlaying()) {
                    mPalyImageView.setImageResource(R.drawable.player_pause_icon);
                } else {
                    mPalyImageView.setImageResource(R.drawable.player_media_icon);
                }
            }

            Playlist pl = getPlayerEngine().getPlaylist();
            // The artist browser highlights the track only for album playlists.
            if(pl.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.ALUME_AUDIO && mArtistBrowserFragment != null){
                mArtistBrowserFragment.setAudioChange(track);
            }
            mMediaBrowserFragment.setAudioChange(getPlayerEngine().getPlaylist());
            // Saves the bar height once, the first time a track changes while the stored value is
            // 0 or less; later changes keep it.
            if (StorageUtil.getControlHeight(context) <= 0) {//第一次控制条高度
                StorageUtil.saveControlHeight(context, mMediaPlayerControlView.getHeight());
            }
            // Re-broadcasting lets the receiver run checkWifiToPlay for every new track, so moving
            // on to a streamed track on mobile data may pause and ask.
            Intent playIntent = new Intent("action_track_change");
            playIntent.putExtra("playlist", getPlayerEngine().getPlaylist());
            context.sendBroadcast(playIntent);

            // 没网络，播放未下载的音频
            if (!SysUtils.isNetworkEnable(context)&&!track.isDownload()) {
                //在线音频
                if(pl.getPlaylistPlaySource() != Playlist.PlaylistPlaySource.OFFLINE_AUDIO&&
                        pl.getPlaylistPlaySource() != Playlist.PlaylistPlaySource.DEFAULT&&
                        pl.getPlaylistPlaySource() != Playlist.PlaylistPlaySource.DOWNLOADED_AUDIO){
                    // With no network, an undownloaded track from a streaming source cannot load,
                    // so playback stops and the icon goes back to play.
                    getPlayerEngine().stop();
                    mPalyImageView.setImageResource(R.drawable.player_media_icon);
                    ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
                }
            }
        }

        @Override
        public void onTrackProgress(int seconds) {
            // Updates only while playing, so a paused engine leaves the bar where the user last
            // put it.
            if (getPlayerEngine().isPlaying()) {
                if (mTrack != null) {
                    mPlaySeekBar.setProgress(seconds);
                    mTimeTextView.setText(new StringBuilder(Helper.secondsToString(seconds)).append(" / ").append(Helper.secondsToString(mTrack.getAudioTime())).toString());
                }
            }
        }

        @Override
        public void onTrackBuffering(int percent) {
            // Fires the download check when the reported value equals the track length in seconds;
            // for a 180-second track that happens when the engine reports 180.
            if (percent == mTrack.getAudioTime()) {
                //缓冲完成判断自动下载弹框
                checkWifiToDownload(getPlayerEngine().getPlaylist());
            }
        }

        @Override
        public void onTrackStop() {

        }

        @Override
        public boolean onTrackStart() {
            // Turns the flag set before play() or pause() into mPlayStatus. While playing offline,
            // undownloaded news and album tracks keep the play icon, because they cannot actually
            // stream. True is returned on every path.
            if (PlayerEngineImpl.mPauseStatus == 0) {
                mPlayStatus = false;
            } else {
                mPlayStatus = true;
                if(SysUtils.isNetworkEnable(context)){
                    mPalyImageView.setImageResource(R.drawable.player_pause_icon);
                }else{
                    Playlist pl = getPlayerEngine().getPlaylist();
                    if (pl.getPlaylistPlaySource()==Playlist.PlaylistPlaySource.NEWS_AUDIO||
                            pl.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.ALUME_AUDIO){
                        if(!pl.getSelectedTrack().isDownload()){
                            mPalyImageView.setImageResource(R.drawable.player_media_icon);
                            return true;
                        }
                    }
                    mPalyImageView.setImageResource(R.drawable.player_pause_icon);
                }
            }
            return true;
        }

        @Override
        public void onTrackPause() {
            // Every pause, whether from the user, the dialog or the engine, resets the button to
            // the play icon.
            mPalyImageView.setImageResource(R.drawable.player_media_icon);
        }

        @Override
        public void onTrackStreamError() {

        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Recorded so the release handler can work out how far the thumb moved.
        mStartProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Offset is in seconds, so a drag from 30 to 75 gives 45 and forward(45000) milliseconds;
        // a backward drag gives a negative value.
        int offset = seekBar.getProgress() - mStartProgress;
        if (getPlayerEngine().isPlaying()) {
            // The engine is paused around the jump and then resumed.
            getPlayerEngine().pause();
            getPlayerEngine().forward(offset * 1000);
            getPlayerEngine().play();
        } else {
            // While paused, the absolute position in milliseconds is stored for the engine to use,
            // e.g. 75 gives 75000.
            PlayerEngineImpl.mSeekBarSecend = seekBar.getProgress() * 1000;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_back_imagview:
                toFinish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through toFinish, so the artist view returns to the media browser instead of
        // closing the screen; every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toFinish();
        }
        return false;
    }

    private void toFinish(){
        // Only a visible artist browser counts; a created but hidden one lets the screen close.
        if(mArtistBrowserFragment!=null&&mArtistBrowserFragment.isVisible()){
            navigateToBrowsers("MediaBrowserFragment", true);
        }else{
            finish();
        }

    }

    @Override
    public void onAudioItemSelected(Playlist playlist, int position,Track track) {
        // Picking an item reveals a bar that offline mode had hidden.
        if (mMediaPlayerControlView.getVisibility() == View.GONE) {
            mMediaPlayerControlView.setVisibility(View.VISIBLE);
        }
        // Replaces position with the index of the first track whose ID matches the chosen one;
        // with no match the caller's position is kept.
        if (playlist.size() > 0) {
            Track[] playTracksAry = playlist.getAllTracks();
            for (int i=0;i<playTracksAry.length;i++) {
                Track tempTrack = playTracksAry[i];
                if (track.getID().equals(tempTrack.getID())) {
                    position = i;
                    break;
                }
            }
        }
        loadPlaylist(playlist, position, track);
    }

    @Override
    public void onAnchorItemSelected(Anchor anchor) {
        // The anchor argument is not used; selecting an anchor only switches to the artist
        // browser.
        navigateToBrowsers("ArtistBrowserFragment", false);
    }

    @Override
    public void onAudioItemDefaultSelected(Playlist playlist) {
        // Saves the bar height while it is visible, before the steps below can change what it
        // shows.
        if (mMediaPlayerControlView.getVisibility() == View.VISIBLE) {
            StorageUtil.saveControlHeight(context, mMediaPlayerControlView.getHeight());
        }

        // The default playlist is opened only when the engine has none, or holds an offline list
        // with the offline state off. It is loaded paused with the media icon, so nothing plays on
        // its own.
        if (getPlayerEngine().getPlaylist() == null
                || (getPlayerEngine().getPlaylist()
                .getPlaylistPlaySource() == Playlist.PlaylistPlaySource.OFFLINE_AUDIO
                && !StorageUtil.getOffLinePlayerState(context))) {
            mPlaylist = playlist;
            getPlayerEngine().openPlaylist(mPlaylist);
            mMediaBrowserFragment.setAudioChange(getPlayerEngine().getPlaylist());
            mTrack = getPlayerEngine().getPlaylist().getSelectedTrack();
            mTitleTextView.setText(mTrack.getAudioName());
            mTimeTextView.setText(new StringBuilder(
                    Helper.secondsToString(0)).append(" / ")
                    .append(Helper.secondsToString(mTrack.getAudioTime()))
                    .toString());
            mMediaBrowserFragment.setAudioChange(mPlaylist);
            mPalyImageView.setImageResource(R.drawable.player_media_icon);
        } else if (getPlayerEngine().getPlaylist()
                .getPlaylistPlaySource() != Playlist.PlaylistPlaySource.OFFLINE_AUDIO
                && getPlayerEngine().getPlaylist()
                .getPlaylistPlaySource() != Playlist.PlaylistPlaySource.DEFAULT
                && !StorageUtil.getOffLinePlayerState(context)) {
            Playlist pl = getPlayerEngine().getPlaylist();
            mMediaBrowserFragment.setAudioChange(pl);
            // Uses mTrack as filled in earlier by initMediaPlayerControlTool or onTrackChanged,
            // and resets the elapsed time to 0.
            mTitleTextView.setText(mTrack.getAudioName());
            mTimeTextView.setText(new StringBuilder(
                    Helper.secondsToString(0)).append(" / ")
                    .append(Helper.secondsToString(mTrack.getAudioTime()))
                    .toString());
        }

    }

    @Override
    public void onArtiestAudioItemSelected(Playlist playlist) {
        Playlist pl = getPlayerEngine().getPlaylist();
        // Re-syncs the artist browser with the engine's current track, but only for album
        // playlists.
        if(pl!=null&&pl.getPlaylistPlaySource() == Playlist.PlaylistPlaySource.ALUME_AUDIO&&mArtistBrowserFragment!=null){
            mArtistBrowserFragment.setAudioChange(pl.getSelectedTrack());
        }
    }

    private void loadPlaylist(Playlist playlist, int position, Track track) {

        if (playlist == null || track == null) {
            return;
        }

        // Skips a tap on the track that is already playing from the same source, and any tap while
        // the engine plays with no selected track.
        if (getPlayerEngine().getPlaylist() != null
                && getPlayerEngine().isPlaying()) {

            Track selectTrack = getPlayerEngine().getPlaylist()
                    .getSelectedTrack();
            if (selectTrack == null
                    || (selectTrack.getID().equals(track.getID())
                    && getPlayerEngine().isPlaying()
                    && getPlayerEngine().getPlaylist()
                    .getPlaylistPlaySource() == playlist.getPlaylistPlaySource())) {
                return;
            }
        }

        mPlaylist = playlist;

        // A different playlist object, even one with the same content, is opened afresh and played
        // from position.
        if (mPlaylist != getPlayerEngine().getPlaylist()) {
            getPlayerEngine().openPlaylist(mPlaylist);
            getPlayerEngine().getPlaylist().select(position);
            PlayerEngineImpl.mPauseStatus = 1;
            getPlayerEngine().play();

            mMediaBrowserFragment.setAudioChange(getPlayerEngine().getPlaylist());

        } else {
            Track selectTrack = getPlayerEngine().getPlaylist()
                    .getSelectedTrack();
            // Same playlist on mobile data: tapping the current track while paused stops the
            // engine and broadcasts, so checkWifiToPlay can ask before streaming; any other tap
            // plays straight away.
            if (SysUtils.isNetworkEnable(context) && !SysUtils.isWifi(context)) {
                getPlayerEngine().getPlaylist().select(position);
                if (selectTrack.getID().equals(track.getID())
                        && !getPlayerEngine().isPlaying()) {
                    getPlayerEngine().stop();
                    Intent playIntent = new Intent("action_track_change");
                    playIntent.putExtra("playlist", getPlayerEngine().getPlaylist());
                    context.sendBroadcast(playIntent);
                } else {
                    PlayerEngineImpl.mPauseStatus = 1;
                    getPlayerEngine().play();
                }

            } else {
                // On Wi-Fi or with no network, playback restarts only for a different track or a
                // paused engine; tapping the playing track changes nothing.
                if (!selectTrack.getID().equals(track.getID())
                        || !getPlayerEngine().isPlaying()) {
                    getPlayerEngine().getPlaylist().select(position);
                    PlayerEngineImpl.mPauseStatus = 1;
                    getPlayerEngine().play();
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in initView; clearing the listener stops the engine from
        // calling into views that are gone.
        unregisterReceiver(mDownloadReceive);
        MainApplication.getInstance().setPlayerEngineListener(null);
    }

    /**
     * 下载音频功能
     */
    private void downloadTrack(final Track track) {
        if (track != null) {
            // Audio names become file names, so a name containing separators or ".." could point
            // outside the download folder; such paths are refused before anything is written.
            final String path = ConstantData.AUDIO_DOWNLOAD_PATH + track.getAudioName() + ".mp3";
            if (!isInsideFolder(ConstantData.AUDIO_DOWNLOAD_PATH, path)) {
                return;
            }
            // The track is recorded with status 100 before the transfer, and onSuccess moves it to
            // 105.
            track.status = 100;
            DbManager.getInstance(context).insertDownload(track);
            HttpUtils http = new HttpUtils();
            // Uses the xUtils HttpUtils download call, with the callback below reacting to the
            // result.
            http.download(track.getAudioUrl(), path, new RequestCallBack<File>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onLoading(long total, long current,
                                      boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // The local path is set before the broadcast, so the track in the extra
                    // already points at the saved file.
                    track.setLocalPath(path);
                    DbManager.getInstance(context).updateDownloadStatus(track.getID(), 105);
                    DbManager.getInstance(context).updateDownloadPath(track.getID(), track.getLocalPath());
                    Intent in = new Intent("action.download.success");
                    in.putExtra("track", track);
                    sendBroadcast(in);
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    // Failure sets the failure status from DownService and broadcasts, so the
                    // receiver can show the notice or ask the user to check the network.
                    DbManager.getInstance(context).updateDownloadStatus(track.getID(), DownService.Status_FAILURE);
                    sendBroadcast(new Intent("action.download.exception"));
                }
            });

        }
    }

    /**
     * Canonical paths resolve ".." and links. Adding the separator keeps a sibling such as
     * "/a/audio2" from passing for base "/a/audio". Any IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
