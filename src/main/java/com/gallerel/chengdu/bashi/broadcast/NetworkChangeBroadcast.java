package com.gallerel.chengdu.bashi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态改变的广播接收器（android.net.conn.CONNECTIVITY_CHANGE）。
 * It keeps isHasNet up to date and, only when the state flips, tells the app:
 * "com.wifi.action.change" with int downLoadFlag 1 when the network is back and 2 when it is lost
 * (UpdateApkDownService resumes or pauses the apk download on it), and, when the network is back,
 * "com.wifi.action.change.reload.map" so an open metro station map searches again.
 */
public class NetworkChangeBroadcast extends BroadcastReceiver {

    /** 当前是否有网络 */
    public static boolean isHasNet = true;

    /** 网络状态改变后发给应用内的广播 */
    public static final String ACTION_NETWORK_CHANGE = "com.wifi.action.change";
    /** 网络恢复后重新加载地图的广播 */
    public static final String ACTION_RELOAD_MAP = "com.wifi.action.change.reload.map";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        }
        if (connected == isHasNet) {
            return;
        }
        isHasNet = connected;

        Intent changeIntent = new Intent(ACTION_NETWORK_CHANGE);
        changeIntent.putExtra("downLoadFlag", connected ? 1 : 2);
        context.sendBroadcast(changeIntent);
        if (connected) {
            context.sendBroadcast(new Intent(ACTION_RELOAD_MAP));
        }
    }
}
