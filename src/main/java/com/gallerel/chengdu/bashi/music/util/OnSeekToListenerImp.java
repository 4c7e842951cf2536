/*
 * Turns a click into a track change on the given engine, with the direction fixed by the mode
 * passed at construction.
 */
package com.gallerel.chengdu.bashi.music.util;

import android.view.View;

import com.gallerel.chengdu.bashi.music.PlayerEngine;

/**
 * 上一首(ERewind)/下一首(EForward)按钮的点击处理。
 */
public class OnSeekToListenerImp implements View.OnClickListener {

    private PlayerEngine mPlayerEngine;
    private SeekToMode mSeekToMode;

    public OnSeekToListenerImp(PlayerEngine playerEngine, SeekToMode seekToMode) {
        this.mPlayerEngine = playerEngine;
        this.mSeekToMode = seekToMode;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than ERewind, including null, skips forward.
        if (mSeekToMode == SeekToMode.ERewind) {
            mPlayerEngine.prev();
        } else {
            mPlayerEngine.next();
        }
    }
}
