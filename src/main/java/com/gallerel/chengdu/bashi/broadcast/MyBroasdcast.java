/*
 * Posts bare broadcasts that carry only an action string and no extras, so any receiver registered
 * for that action learns only that a line's collected state or the login state changed.
 */
package com.gallerel.chengdu.bashi.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 广播工具类
 */

public class MyBroasdcast {

    //线路收藏/取消收藏广播
    public void sendBroadcastCollectOrCancleCollect(Context mContext){
        Intent intent = new Intent();
        intent.setAction("com.gallerel.chengdu.bashi.lineDetails.collect");
        mContext.sendBroadcast(intent);
    }

    //登录和注销广播
    public void sendBroadcastLoginOrLoginOut(Context mContext){
        Intent intent = new Intent();
        intent.setAction("com.gallerel.chengdu.bashi.login");
        mContext.sendBroadcast(intent);

    }
}
