/*
 * Turns a matching broadcast into a get-off notification. It reads the line and station names from
 * the extras, builds a notification with sound, auto-cancel and a custom layout showing both
 * names, and attaches a view intent that carries the names on. After posting, it stops
 * OffBusAlarmService and advances a shared id counter.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.gallerel.chengdu.bashi.dzzp.R;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static counter used as both the notification id and the PendingIntent request code; it
	 * starts at 1 in each process and grows by one per alert.
	 */
	private static int notifactionId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Only this action is handled; any other broadcast is ignored.
		if (intent.getAction().equals(
				"com.gallerel.chengdu.bashi.dzzp.elc.service.OffBusAlarmService")) {

			String lineName = intent.getExtras().getString("lineName");
			intent.getExtras().getInt("lineType");
			String stationName = intent.getExtras().getString("stationName");
			intent.getExtras().getString("stationDistance");

			NotificationManager mNotification = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification();
			notification.icon = R.drawable.icon;
			notification.tickerText = context.getResources().getString(R.string.app_name);
			notification.defaults |= Notification.DEFAULT_SOUND;// 设置默认铃声
			notification.audioStreamType = Notification.STREAM_DEFAULT;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			RemoteViews rv=new RemoteViews(   
			           context.getPackageName(), R.layout.vw_notifycation);   
			      
			//通过这句，改变我们在上面定义的ImageView和TextView显示的值   
			rv.setImageViewResource(R.id.img_notification, R.drawable.icon);
			
			rv.setTextViewText(R.id.tv_title, String.format(context.getString(R.string.get_off_suffix), lineName));
			rv.setTextViewText(R.id.tv_content, String.format(context.getString(R.string.get_off_prefix), stationName));
			
			Intent mIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("bus://busline/123123123"));
			mIntent.putExtra("lineName", lineName);
			mIntent.putExtra("stationName", stationName);
			// The activity is launched from a notification rather than an activity context, so it
			// needs its own task.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			notification.contentView=rv;
			// Because the request code differs per alert, each notification gets its own
			// PendingIntent; FLAG_UPDATE_CURRENT would refresh the extras if a code were reused.
			notification.contentIntent=PendingIntent.getActivity(context.getApplicationContext(), notifactionId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			mNotification.notify(notifactionId, notification);

			OffBusAlarmService.stopAlarmService(context);
			// Incremented after notify so the next alert uses a new id and does not replace this
			// one.
			notifactionId++;
		}
	}

}
