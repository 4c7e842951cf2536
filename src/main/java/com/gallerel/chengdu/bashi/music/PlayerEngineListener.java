/*
 * Receives every engine event through one object; onTrackStart alone returns a value, letting the
 * receiver refuse playback, while the rest only report what happened.
 */
package com.gallerel.chengdu.bashi.music;

import com.gallerel.chengdu.bashi.bean.Track;

/**
 * 播放引擎的回调。
 */
public interface PlayerEngineListener {

    /** 开始播放前调用，返回 false 时不播放。 */
    boolean onTrackStart();

    /** 换了一首音频 */
    void onTrackChanged(Track track);

    /** 播放进度，单位秒 */
    void onTrackProgress(int seconds);

    /** 已缓冲的长度，单位秒（缓冲完成时等于 Track.getAudioTime()） */
    void onTrackBuffering(int secs);

    void onTrackStop();

    void onTrackPause();

    /** 音频流出错 */
    void onTrackStreamError();
}
