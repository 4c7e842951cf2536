/*
 * Turns an off-bus alarm broadcast into a status bar notification. onReceive reads the line and
 * station names from the intent extras and builds a notification with a custom layout and the
 * default sound. It attaches a tap intent that carries the same names, posts the notification, and
 * then stops OffBusAlarmService. A static counter supplies both the notification id and the
 * pending intent's request code.
 */
package com.gallerel.chengdu.bashi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.gallerel.chengdu.bashi.R;

/**
 * 下车信息的广播接收器
 * <p/>
 * ClassName : AlarmBroadcastReceiver
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance in the process and starts at 1, so each alarm posts its
     * own notification instead of replacing the last one.
     */
    private static int notifactionId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and nothing is posted for it.
        if (intent.getAction().equals("com.gallerel.chengdu.bashi.service.action.offBusAlarm")) {
            String lineName = intent.getExtras().getString("lineName");
            int lineType = intent.getExtras().getInt("lineType");
            String stationName =  intent.getExtras().getString("stationName");
            String stationDistance = intent.getExtras().getString("stationDistance");
            NotificationManager mNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification();
            notification.icon = R.drawable.icon;
            notification.tickerText = context.getResources().getString(R.string.app_name);
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.audioStreamType = -1;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.vw_notifycation);
            rv.setImageViewResource(R.id.img_notification, R.drawable.icon);
            // The line name fills the title's format string and the station name fills the
            // content's.
            rv.setTextViewText(R.id.tv_title, String.format(context.getString(R.string.get_off_suffix), lineName));
            rv.setTextViewText(R.id.tv_content, String.format(context.getString(R.string.get_off_prefix), stationName));

            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("bus://busline/123123123"));
            mIntent.putExtra("lineName", lineName);
            mIntent.putExtra("stationName", stationName);
            // A broadcast receiver has no activity task, so the activity must be started in a new
            // task.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            notification.contentView = rv;
            // Each notification has its own request code, so taps on older notifications still
            // open their own alarm.
            notification.contentIntent = PendingIntent.getActivity(context.getApplicationContext(), notifactionId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.notify(notifactionId, notification);
            OffBusAlarmService.stopAlarmService(context);
            // The counter is incremented only after notify and getActivity have both used it, so
            // they share one id, and the next alarm gets that id plus one.
            notifactionId++;
        }
    }


}
