/*
 * Declares the playback controls used by both the UI and the service: playlist handling,
 * transport, relative seeking, and a single listener for events.
 */
package com.gallerel.chengdu.bashi.music;

import com.gallerel.chengdu.bashi.music.api.Playlist;

/**
 * 播放引擎：界面通过 MainApplication 拿到它的代理，PlayerService 持有真正的实现(PlayerEngineImpl)。
 */
public interface PlayerEngine {

    /** 打开一个播放列表（不开始播放）。 */
    void openPlaylist(Playlist playlist);

    Playlist getPlaylist();

    /** 播放列表中选中的音频。 */
    void play();

    boolean isPlaying();

    void stop();

    void pause();

    /** 下一首 */
    void next();

    /** 上一首 */
    void prev();

    /** 相对当前位置跳转，单位毫秒，可为负。 */
    void forward(int time);

    /** 停止播放并回到没有播放列表的初始状态。 */
    void stopRestoreDefault();

    void setListener(PlayerEngineListener playerEngineListener);
}
