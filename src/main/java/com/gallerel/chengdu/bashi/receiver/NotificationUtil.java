/*
 * Turns a pushed JSON message into a system notification. sendNotification parses the payload,
 * reads contentID and branches on it. RB0101 messages are shown only if a matching alarm row
 * exists in DbManager, and that row is then deleted. SB0101 ads carry a link and an open mode, and
 * other IDs pick a click target by comparing against MessageID constants. The chosen Intent is
 * wrapped in a PendingIntent, and setWay adds ticker, sound, vibration and lights before posting.
 * A static counter serves as both the notification ID and the PendingIntent request code.
 */
package com.gallerel.chengdu.bashi.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.bashi.bean.MessageID;
import com.gallerel.chengdu.bashi.bean.New;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {
    private final static String SOURCE_NOTIFICCATION = "1";
    /**
     * Shared by every call and incremented after each notify, so each posted notification gets a
     * new ID; being static, it starts again at 1 in a new process, where notify with a reused ID
     * replaces a notification still showing.
     */
    private static int notifactionId = 1;

    /**
     * 通知栏发送
     */
    static public void sendNotification(Context context, String str) {
        // 消息ID校验
        JSONObject jo = null;
        // These defaults let every branch run on a payload that lacks fields: strings stay empty
        // and numbers zero. If parsing fails, contentID stays empty, no branch matches, and a
        // notification with an empty title is still posted.
        JSONObject jop = null;
        String title = "";
        String content = "";
        String contentID = "";
        String lineNumber = "";
        String gpsNumber = "";
        Integer lineType = 0;
        int linkOpenType=0;
        String linkUrl="";
        try {
            jo = new JSONObject(str);
            contentID = jo.optString("contentID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // RB0101 carries title and body at top level, plus a nested JSON string under parameters
        // holding the line and GPS fields.
        if (contentID.equals("RB0101")) {
            try {
                title = jo.optString("sendTitle");
                content = jo.optString("sendContent");
                jop = new JSONObject(jo.optString("parameters"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jop != null) {
                lineNumber = jop.optString("lineNumber");
                gpsNumber = jop.optString("gpsNumber");
                // optInt yields 0 when lineType is absent or not numeric, and that 0 is then used
                // in the alarm lookup.
                lineType = jop.optInt("lineType");
            }
            LogUtils.d("", "推送数据： " + "\n" + contentID + " " + lineNumber + "  " + gpsNumber);
            // 判断sqlsite里是否存在数据
            AlarmRemindDataBaseBean mAlarmBean = DbManager.getInstance(context)
                    .queryAlarmSetInfoByLineNameAndLineType(lineNumber,
                            lineType, 1);

            // With no stored alarm for this line number and type, nothing is shown. A match is
            // deleted before posting, so a repeat push for the same line is dropped unless the
            // alarm is set again.
            if (mAlarmBean == null) {
                return;
            } else {
                DbManager.getInstance(context).deleteAlarmSetInfo(lineNumber,
                        lineType, 1);
            }
        }else if (contentID.equals("SB0101")) {
            title = jo.optString("title");
            linkUrl=jo.optString("linkUrl");
            linkOpenType=jo.optInt("linkOpenType");
            LogUtils.d("", "消息推送>>>推送数据： " + "\n" + contentID +" 标题:"
                    + title+"  链接地址:"+linkUrl+"  linkOpenType:"+linkOpenType);
        }

        final String GPSnumberS = gpsNumber;
        final String LineNameS = lineNumber;
        final int mlineType = lineType;
        // 创建通知管理器
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 创建通知对象
        Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());

        // 为通知点击（expanded）状态设置 PendingIntent
        PendingIntent contentIntent = null;
        if (contentID.equals(MessageID.RB0101 + "")) {
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("bus://busline/123123123"));
            mIntent.putExtra("source", SOURCE_NOTIFICCATION);
            mIntent.putExtra("step", "");
            mIntent.putExtra("lineNumber", LineNameS);
            mIntent.putExtra("gpsNumber", GPSnumberS);
            mIntent.putExtra("lineType", mlineType);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using notifactionId as the request code keeps each PendingIntent distinct, so
            // FLAG_UPDATE_CURRENT refreshes only this notification's extras and not those of an
            // earlier one.
            contentIntent = PendingIntent.getActivity(context.getApplicationContext(), notifactionId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (contentID.equals(MessageID.RB0102)) {
        } else if (contentID.equals(MessageID.IB0101 + "")) {// 圈子消息点击
            // parameters is parsed again here. Its InteractiveInfo string is mapped to a New with
            // fastjson and passed as intent_topic, together with ModelName.
            try {
                jop = new JSONObject(jo.optString("parameters"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jop != null) {
                String modelName = jop.optString("ModelName");
                String optString = jop.optString("InteractiveInfo");
                New topic = JSON.parseObject(optString, New.class);
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("bus://interactive_detail/111222"));
                mIntent.putExtra("intent_topic", topic);
                mIntent.putExtra("module", modelName);
                contentIntent = PendingIntent.getActivity(context.getApplicationContext(), notifactionId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else if (contentID.equals(MessageID.UD0101 + "")){//升级消息
            String url=jo.optString("linkUrl");
            if (StringUtils.isEmpty(url)) {
                //启动首页
                Intent mIntent=new Intent();
                mIntent.setComponent(new ComponentName("com.gallerel.chengdu.bashi", "com.gallerel.chengdu.bashi.activity.MainActivity"));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                contentIntent = PendingIntent.getActivity(context.getApplicationContext(), notifactionId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }else {
                Intent mIntent =new Intent(Intent.ACTION_VIEW, Uri.parse("bus://webview/111222"));
                mIntent.putExtra("url", url);
                contentIntent = PendingIntent.getActivity(context.getApplicationContext(), notifactionId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else if (contentID.equals("SB0101")) {//广告消息
            // linkOpenType 1 shows the link inside AdvertisementDetatilsActivity, and 2 hands it
            // to any app that can view the URI. Other values leave no click target.
            if (linkOpenType==1) {
                Intent mIntent=new Intent();
                mIntent.setComponent(new ComponentName("com.gallerel.chengdu.bashi", "com.gallerel.chengdu.bashi.activity.AdvertisementDetatilsActivity"));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mIntent.putExtra("linkUrl", linkUrl);
                contentIntent = PendingIntent.getActivity(context.getApplicationContext(), notifactionId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }else if (linkOpenType==2) {
                Intent mIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentIntent = PendingIntent.getActivity(context.getApplicationContext(), notifactionId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            
        }

        // contentIntent is still null when no branch set one, for example for RB0102 or for an ad
        // with another open type, so tapping has no target.
        notification.setLatestEventInfo(context.getApplicationContext(), title, content, contentIntent);

        // This plain assignment must stay before setWay: setWay ORs in FLAG_SHOW_LIGHTS, and this
        // line would wipe that flag if it ran afterwards.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        setWay(notification, content);
        nm.notify(notifactionId, notification);
        notifactionId++;
    }

    /**
     * 通知方式
     */
    private static void setWay(Notification notification, String content) {
        // The ticker shows the body text, not the title.
        notification.tickerText = content;

        /** 声音 */
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.sound = Uri.parse("file:///sdcard/notification/ringer.mp3");
        // This replaces the file URI set on the line above, so the sound used is the internal
        // media-store audio entry with ID "6".
        notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");

        /** 通知震动 */
        // The pattern alternates off and on starting with off: wait 0 ms, vibrate 100, pause 200,
        // vibrate 300.
        long[] bs = { 0, 100, 200, 300 };
        notification.vibrate = bs; // 使用我们的震动

        /** 显示灯光 */
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 300;// 亮的时间
        notification.ledOffMS = 1000;// 灭的时间
        // 通知方式
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    }
}
