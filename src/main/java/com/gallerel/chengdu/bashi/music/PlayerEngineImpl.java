/*
 * Drives one MediaPlayer at a time for the playlist's selected track. play builds a player when
 * none exists or the selection has changed, then either starts it or, while prepareAsync is still
 * running, sets mPlayAfterPrepare so that onPrepared calls play again. Each MediaPlayer callback
 * first checks that it comes from mCurrentMediaPlayer, so a player released by cleanUp cannot
 * disturb its successor. A handler task reports progress every second while audio plays, and
 * completion moves on through next.
 */
package com.gallerel.chengdu.bashi.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.gallerel.chengdu.bashi.application.MainApplication;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.music.api.Playlist;

import java.io.File;

/**
 * 播放引擎的实现，由 PlayerService 持有：用 MediaPlayer 播放播放列表中选中的音频，
 * 已下载（有本地文件）的放本地文件，否则放 AudioUrl。
 */
public class PlayerEngineImpl implements PlayerEngine {

    /** 1 表示要求播放，0 表示用户（或非 WiFi 提示）暂停 */
    public static int mPauseStatus;
    /** 停止时拖动进度条到的位置（毫秒），下次开始播放时跳到这里 */
    public static int mSeekBarSecend;

    private Playlist mPlaylist;
    private PlayerEngineListener mPlayerEngineListener;

    private MediaPlayer mCurrentMediaPlayer;
    /** mCurrentMediaPlayer 正在播放的音频 */
    private Track mCurrentTrack;
    /** mCurrentMediaPlayer 还在准备（缓冲）中 */
    private boolean mPreparing;
    /** 准备好后马上播放 */
    private boolean mPlayAfterPrepare;

    /**
     * Bound to the looper of the thread that creates the engine; progress reports run there.
     */
    private Handler mHandler = new Handler();

    /** 播放中每秒报告一次进度 */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reschedules itself only while playing, so pausing, stopping or preparing ends the chain
        // until play posts it again.
        public void run() {
            if (mCurrentMediaPlayer != null && !mPreparing && mCurrentMediaPlayer.isPlaying()) {
                if (mPlayerEngineListener != null) {
                    mPlayerEngineListener.onTrackProgress(mCurrentMediaPlayer.getCurrentPosition() / 1000);
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void openPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }

    @Override
    public Playlist getPlaylist() {
        return mPlaylist;
    }

    @Override
    public void play() {
        // The listener can veto playback by returning false from onTrackStart.
        if (mPlayerEngineListener != null && !mPlayerEngineListener.onTrackStart()) {
            return;
        }
        if (mPlaylist == null || mPlaylist.getSelectedTrack() == null) {
            return;
        }
        // The selection changed since this player was built, so it is released and a new one is
        // built for the selected track.
        if (mCurrentMediaPlayer != null && mCurrentTrack != mPlaylist.getSelectedTrack()) {
            cleanUp();
        }
        if (mCurrentMediaPlayer == null) {
            build(mPlaylist.getSelectedTrack());
        }
        // build could not open the source and has already reported a stream error.
        if (mCurrentMediaPlayer == null) {
            return;
        }
        // Still buffering, so the request is remembered and onPrepared calls play again when
        // ready.
        if (mPreparing) {
            mPlayAfterPrepare = true;
        } else if (!mCurrentMediaPlayer.isPlaying()) {
            // A position set while stopped is applied once, then cleared so a later resume does
            // not jump back to it.
            if (mSeekBarSecend > 0) {
                mCurrentMediaPlayer.seekTo(mSeekBarSecend);
                mSeekBarSecend = 0;
            }
            mCurrentMediaPlayer.start();
            // Removing first keeps at most one progress chain alive when play is called
            // repeatedly.
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, 1000);
        }
    }

    @Override
    public boolean isPlaying() {
        return mCurrentMediaPlayer != null && !mPreparing && mCurrentMediaPlayer.isPlaying();
    }

    @Override
    public void stop() {
        cleanUp();
        if (mPlayerEngineListener != null) {
            mPlayerEngineListener.onTrackStop();
        }
    }

    @Override
    public void pause() {
        if (mCurrentMediaPlayer != null) {
            // Pausing during preparation only cancels the pending start; the listener hears of the
            // pause in both cases.
            if (mPreparing) {
                mPlayAfterPrepare = false;
            } else if (mCurrentMediaPlayer.isPlaying()) {
                mCurrentMediaPlayer.pause();
            }
            if (mPlayerEngineListener != null) {
                mPlayerEngineListener.onTrackPause();
            }
        }
    }

    @Override
    public void next() {
        if (mPlaylist != null) {
            mPlaylist.selectNext();
            play();
        }
    }

    @Override
    public void prev() {
        if (mPlaylist != null) {
            mPlaylist.selectPrev();
            play();
        }
    }

    @Override
    public void forward(int time) {
        if (mCurrentMediaPlayer != null && !mPreparing) {
            // Seeks relative to the current position, floored at 0: at 5000 ms, forward(-10000)
            // seeks to 0.
            mCurrentMediaPlayer.seekTo(Math.max(0, mCurrentMediaPlayer.getCurrentPosition() + time));
        }
    }

    @Override
    public void stopRestoreDefault() {
        // With the playlist cleared, play returns without effect until a new playlist is opened.
        stop();
        mPlaylist = null;
    }

    @Override
    public void setListener(PlayerEngineListener playerEngineListener) {
        mPlayerEngineListener = playerEngineListener;
    }

    private void cleanUp() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mCurrentMediaPlayer != null) {
            try {
                // stop throws IllegalStateException in some states, such as while preparing;
                // release still runs either way.
                mCurrentMediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 还没准备好的播放器不能 stop
            }
            mCurrentMediaPlayer.release();
            mCurrentMediaPlayer = null;
        }
        // Resetting these makes the next play build a fresh player.
        mCurrentTrack = null;
        mPreparing = false;
        mPlayAfterPrepare = false;
    }

    /** 为音频建一个播放器并开始异步准备 */
    private void build(final Track track) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        // The local file is used only when its path is non-empty and names an existing regular
        // file; otherwise the track streams from its audio url.
        String path = !TextUtils.isEmpty(track.getLocalPath()) && new File(track.getLocalPath()).isFile()
                ? track.getLocalPath() : track.getAudioUrl();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
        } catch (Exception e) {
            Log.e(MainApplication.TAG, "Player can't open " + path, e);
            mediaPlayer.release();
            if (mPlayerEngineListener != null) {
                mPlayerEngineListener.onTrackStreamError();
            }
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores callbacks from a player that has since been replaced.
                if (mp != mCurrentMediaPlayer) {
                    return;
                }
                mPreparing = false;
                if (mPlayAfterPrepare) {
                    mPlayAfterPrepare = false;
                    // mPreparing is now false, so this call starts playback.
                    play();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mCurrentMediaPlayer) {
                    // The playlist wraps, so after the last track playback continues from the
                    // first.
                    next();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mp == mCurrentMediaPlayer && mPlayerEngineListener != null) {
                    // Turns percent into seconds of audio: 50 percent of a 200 second track
                    // reports 100.
                    mPlayerEngineListener.onTrackBuffering(percent * track.getAudioTime() / 100);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mCurrentMediaPlayer) {
                    cleanUp();
                    if (mPlayerEngineListener != null) {
                        mPlayerEngineListener.onTrackStreamError();
                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // Stored before prepareAsync so the identity check in onPrepared matches this player.
        mCurrentMediaPlayer = mediaPlayer;
        mCurrentTrack = track;
        mPreparing = true;
        mediaPlayer.prepareAsync();
        if (mPlayerEngineListener != null) {
            mPlayerEngineListener.onTrackChanged(track);
        }
    }
}
