/*
 * Drives UpdateActivity and UpdateApkDownService against the server's real update reply, once on
 * Wi-Fi and once on mobile data. The offer helper requests the check for version 0 through
 * MainApis and parses the reply; dialog builds the offer screen from that bean and
 * requestCode_main. On Wi-Fi the update button returns resultCode_Wifi_main, marks a download as
 * running and starts the service. The service's file must match the bean's size and MD5 before the
 * installer is opened. On mobile data the dialog only returns resultCode_noWiFi_main and starts
 * nothing. Network state is faked through the ConnectivityManager shadow plus a connectivity
 * broadcast, which NetworkChangeBroadcast reflects in its static isHasNet flag.
 */
package com.gallerel.chengdu.bashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.MainApis;
import com.gallerel.chengdu.bashi.bean.UpdateCheckBean;
import com.gallerel.chengdu.bashi.broadcast.NetworkChangeBroadcast;
import com.gallerel.chengdu.bashi.service.UpdateApkDownService;
import com.gallerel.chengdu.bashi.utils.FileUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The update offer: the dialog, the download of the server's APK checked by its MD5, the installer; the network receiver it waits on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    /**
     * The MIME type the installer intent must carry for the downloaded APK.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow supplies the active network that the code under test reads.
     */
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Deletes the APK at the download path so each test downloads into an empty slot. The static
     * flags are reset because they keep their values between tests.
     */
    @Before
    public void noDownloadYet() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "bashigj/app/download/" + app.getString(R.string.app_name) + ".apk").delete();
        UpdateActivity.isDownLoadApp = false;
        UpdateApkDownService.isHasNotification = false;
        NetworkChangeBroadcast.isHasNet = true;
    }

    /** The server's offer to an older install, as StartActivity stores it for MainActivity. */
    private UpdateCheckBean offer() throws Exception {
        // A one-slot array lets the anonymous callback hand back the reply. null means no answer
        // yet, and a failure stores an empty string so that the wait still ends.
        final String[] json = {null};
        // Version 0 makes any server version newer.
        MainApis.ApkUpdateCheck(app, 0, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                json[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                json[0] = "";
            }
        });
        Idle.until("the update check", () -> json[0] != null);
        return JSON.parseObject(json[0], UpdateCheckBean.class);
    }

    private UpdateActivity dialog(UpdateCheckBean bean) {
        return Robolectric.buildActivity(UpdateActivity.class, new Intent()
                .putExtra("updateCheckBean", bean).putExtra("requestCode", UpdateActivity.requestCode_main)).setup().get();
    }

    /**
     * A negative type clears the active network, which is the offline case; any other value
     * installs a connected network of that type. The broadcast is sent and the main looper idled
     * so the registered receivers run before the caller checks.
     */
    private void network(int type) {
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the notification posted under id R.string.app_name, the same value the download intent
     * passes as titleId, and returns null while none is posted.
     */
    private String lastNotificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(R.string.app_name);
        return n == null ? null : String.valueOf(shadowOf(n).getContentText());
    }

    /**
     * Waits on the application's queue, because the service and not an activity starts the
     * installer.
     */
    private Intent installer() throws Exception {
        Idle.until("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void onWifiTheServersApkIsDownloadedCheckedAndOpenedInTheInstaller() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        UpdateCheckBean bean = offer();
        UpdateActivity dialog = dialog(bean);
        assertEquals(bean.getVersion(), ((TextView) dialog.findViewById(R.id.update_app_main_newVersionShow)).getText().toString());
        assertEquals("0.0M", ((TextView) dialog.findViewById(R.id.update_app_main_appSizeShow)).getText().toString());
        // One list row per '|'-separated entry of the update log.
        assertEquals(bean.getUpdate_log().split("\\|").length,
                ((ListView) dialog.findViewById(R.id.update_app_main_listview)).getAdapter().getCount());

        dialog.findViewById(R.id.update_app_main_updateBtn).performClick();
        assertEquals(UpdateActivity.resultCode_Wifi_main, shadowOf(dialog).getResultCode());
        assertTrue(UpdateActivity.isDownLoadApp);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateApkDownService.class.getName(), download.getComponent().getClassName());

        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        ServiceController<UpdateApkDownService> service =
                Robolectric.buildService(UpdateApkDownService.class, download).create().startCommand(0, 1);
        Intent install = installer();
        assertEquals(APK_TYPE, install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(bean.getTarget_size(), apk.length());
        // The server gives the MD5 in upper case, so the computed one is upper-cased before
        // comparing.
        assertEquals(bean.getMd5(), FileUtils.getFileMD5(apk).toUpperCase());
        Idle.until("the finished notification", () -> "下载成功，点击安装".equals(lastNotificationText()));
        // The flag falls back to false once the download has completed.
        assertFalse(UpdateActivity.isDownLoadApp);

        // the download over, the service stops itself; the network going and coming back opens nothing more
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // With the service destroyed, going offline and back online must not start a second
        // install.
        network(-1);
        assertFalse(NetworkChangeBroadcast.isHasNet);
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(NetworkChangeBroadcast.isHasNet);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void onMobileDataTheCallerAsksFirstAndAWrongChecksumIsNotInstalled() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        UpdateCheckBean bean = offer();
        UpdateActivity dialog = dialog(bean);
        dialog.findViewById(R.id.update_app_main_updateBtn).performClick();
        assertEquals(UpdateActivity.resultCode_noWiFi_main, shadowOf(dialog).getResultCode());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(UpdateActivity.isDownLoadApp);

        // An MD5 that cannot match the downloaded file, so the service's check must fail.
        bean.setMd5("0123456789ABCDEF0123456789ABCDEF");
        Intent download = new Intent(app, UpdateApkDownService.class)
                .putExtra("titleId", R.string.app_name).putExtra("updateCheckBean", bean);
        // Without external storage the service only stops; a comma-decimal locale still shows the progress.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertTrue(shadowOf(Robolectric.buildService(UpdateApkDownService.class, download).create().startCommand(0, 1).get()).isStoppedBySelf());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Locale locale = Locale.getDefault();
        // Locale.GERMANY formats decimals with a comma; the previous locale is restored in finally
        // so later tests keep it.
        Locale.setDefault(Locale.GERMANY);
        try {
            Robolectric.buildService(UpdateApkDownService.class, download).create().startCommand(0, 1);
            Idle.until("the failed check", () -> "文件校验失败".equals(lastNotificationText()));
        } finally {
            Locale.setDefault(locale);
        }
        // No installer is started after a failed check.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
