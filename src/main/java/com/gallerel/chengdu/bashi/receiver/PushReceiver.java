/*
 * Reads the integer extra "action" and branches on it: a message payload is decoded and handed on,
 * and a client id is stored.
 */
package com.gallerel.chengdu.bashi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.nio.charset.Charset;

/**
 * 推送消息的广播接收器。推送服务（本工程不重建它）把透传消息和本机的 clientid 发给它：
 * 消息（byte[] payload，JSON）交给 NotificationUtil 发到通知栏，clientid 用
 * StorageUtil.saveGexinClientID 保存，登录和上车提醒等请求把它带给后台。
 */
public class PushReceiver extends BroadcastReceiver {

    /** 推送服务发给本应用的广播 */
    public static final String ACTION = "com.igexin.sdk.action.bashi";
    /** extra "action" 的取值：透传消息 */
    public static final int GET_MSG_DATA = 10001;
    /** extra "action" 的取值：clientid */
    public static final int GET_CLIENTID = 10002;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // A missing "action" reads as 0, which matches no case, so the broadcast is ignored.
        switch (bundle.getInt("action")) {
            case GET_MSG_DATA:
                byte[] payload = bundle.getByteArray("payload");
                // The payload bytes are decoded as UTF-8 text; a missing payload is skipped.
                if (payload != null) {
                    NotificationUtil.sendNotification(context, new String(payload, Charset.forName("UTF-8")));
                }
                break;
            case GET_CLIENTID:
                // The client id is saved as given, even when the extra is absent and reads as
                // null.
                StorageUtil.saveGexinClientID(context, bundle.getString("clientid"));
                break;
        }
    }
}
