/*
 * Sends two broadcasts to PushReceiver inside Robolectric. The first carries a client id and the
 * second a JSON message as UTF-8 bytes. The test then checks the stored id, the one posted
 * notification and the activity that the notification's PendingIntent starts. Last, it checks the
 * URL that activity's WebView loads. Each check rests on the one before: the notification's saved
 * intent is what builds the activity.
 */
package com.gallerel.chengdu.bashi.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.AdvertisementDetatilsActivity;

import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The push service's broadcasts: the client id is kept, a message becomes a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * The Robolectric application is used for sending, for the storage read and for the
     * notification manager lookup, so all of them see the same process state.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void push(Intent extras) {
        // Setting the package makes the broadcast explicit to this app, and the action is the
        // receiver's own constant, so it is the one that gets it.
        app.sendBroadcast(extras.setAction(PushReceiver.ACTION).setPackage(app.getPackageName()));
        // Robolectric delivers broadcasts through the main looper, so idling it runs the receiver
        // before the caller asserts anything.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clientIdIsKeptAndAMessageOpensItsScreen() {
        push(new Intent().putExtra("action", PushReceiver.GET_CLIENTID).putExtra("clientid", "cid-42"));
        assertEquals("cid-42", StorageUtil.getGexinClientID(app));

        String message = "{\"contentID\":\"SB0101\",\"title\":\"公交卡充值优惠\",\"linkOpenType\":1,"
                + "\"linkUrl\":\"http://h5.transit.example/ad/card\"}";
        push(new Intent().putExtra("action", PushReceiver.GET_MSG_DATA)
                .putExtra("payload", message.getBytes(StandardCharsets.UTF_8)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A count of exactly one means the client-id broadcast posted nothing and the message
        // posted a single notification.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("公交卡充值优惠", shadowOf(notification).getContentTitle());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AdvertisementDetatilsActivity.class.getName(), opens.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the saved intent, so
        // its page has been loaded before the WebView's last URL is read.
        AdvertisementDetatilsActivity screen = Robolectric.buildActivity(AdvertisementDetatilsActivity.class, opens).setup().get();
        WebView page = (WebView) screen.findViewById(R.id.advertisement_detials_webview);
        assertEquals("http://h5.transit.example/ad/card", shadowOf(page).getLastLoadedUrl());
    }
}
