package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.service.OffBusAlarmService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An off-bus reminder, kept on the phone and rung by the GPS watch of OffBusAlarmService. */
@RunWith(RobolectricTestRunner.class)
public class OffBusRemindActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DbManager db = DbManager.getInstance(app);
    /**
     * These hold the location properties as they were before the test, null when unset, so
     * restoreLocation can either clear them or set them back.
     */
    private String lat;
    private String lng;

    /** The line 1路 as ElectronLineDetailsActivity caches it from GetBusLineDetailAndMetroLine. */
    @Before
    public void cacheLine() throws Exception {
        lat = System.getProperty("baidu.location.lat");
        lng = System.getProperty("baidu.location.lng");
        ElectronLineDetailsMapActivityTest.Answer answer = new ElectronLineDetailsMapActivityTest.Answer();
        ElectronApis.GetBusLineDetail(app, "1", 1, "0", answer);
        Idle.until("the line", () -> answer.done);
        StorageUtil.saveElectronLineDetailsData(app, answer.result);
        // DbManager is a process-wide singleton: start without another test's reminder.
        db.deleteAlarmSetInfo("1", 1, 2);
        db.deleteIsOnBusData("1", 1);
    }

    @After
    public void restoreLocation() {
        restore("baidu.location.lat", lat);
        restore("baidu.location.lng", lng);
    }

    @Test
    public void reminderOneStopBeforeRingsNearThatStop() throws Exception {
        // A reminder set earlier on another line, whose one stop is far from here.
        AlarmRemindDataBaseBean other = new AlarmRemindDataBaseBean();
        other.setLineName("99");
        other.setLineType(1);
        other.setRemindFlag(2);
        other.setLat("30.75");
        other.setLon("104.20");
        other.setSaveAlarmTime(String.valueOf(System.currentTimeMillis()));
        db.insertAlarmSetInfo(other);
        db.addIsOnBusData(other);
        OffBusRemindActivity remind = open();
        // 倪家桥, the 9th stop, one stop early: the alarm point is 省体育馆.
        pick(remind, R.id.electron_offbus_remind_main_offStationLayout, 10, 11, 5);
        assertEquals("倪家桥", text(remind, R.id.electron_offbus_remind_main_offStationTv));
        pick(remind, R.id.electron_offbus_remind_main_stationDistanceLayout, 20, 21, 1);
        assertEquals(remind.getString(R.string.electron_alarm_earlierOneStation), text(remind, R.id.electron_offbus_remind_main_stationInfoTv));

        remind.findViewById(R.id.electron_header_rightLayout).performClick();
        assertTrue(remind.isFinishing());
        AlarmRemindDataBaseBean row = db.queryAlarmSetInfoByLineNameAndLineType("1", 1, 2);
        assertEquals("倪家桥", row.getStationName());
        // 倪家桥 has GPS number 1009, and the alarm stop one before it has 1008.
        assertEquals("1009", row.getGpsNumber());
        assertEquals("1008", row.getGpsNumberDistance());
        assertEquals(10, db.queryIsOnBusDataByLineNameAndLineType("1", 1).size());
        // getNextStartedService consumes the recorded start intent, which is then handed to the
        // service below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.gallerel.chengdu.bashi.service.action.OffBusAlarmService", started.getAction());

        // The host runs the service. At 人民南路一段 (the stand-in's default position) nothing rings.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // As on a device, create and start are delivered before the first fix comes in.
        OffBusAlarmService service = Robolectric.buildService(OffBusAlarmService.class, started).get();
        service.onCreate();
        service.onStartCommand(started, 0, 1);
        // Runs the tasks posted so far on the main looper; at the starting location nothing is
        // posted to the notification manager and the reminder row survives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        assertNotNull(db.queryAlarmSetInfoByLineNameAndLineType("1", 1, 2));

        // Riding on, 150 m from 省体育馆: the next fix broadcasts the alarm and the receiver notifies.
        System.setProperty("baidu.location.lat", "30.6353");
        System.setProperty("baidu.location.lng", "104.0723");
        // Advancing the clock by one scan interval lets the next scheduled fix run and read the
        // new properties; the following idle drains what that fix posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OffBusAlarmService.scanGpsTime));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.tickerText.toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("倪家桥", open.getStringExtra("stationName"));
        assertEquals("1", open.getStringExtra("lineName"));
        // After ringing, the reminder row is gone, so the same reminder does not ring twice.
        assertNull(db.queryAlarmSetInfoByLineNameAndLineType("1", 1, 2));
    }

    @Test
    public void saveNeedsAStationAndCancelRemovesTheReminder() throws Exception {
        OffBusRemindActivity remind = open();
        remind.findViewById(R.id.electron_header_rightLayout).performClick();
        // With no stop chosen, saving shows a toast, keeps the screen open and writes no row.
        assertEquals("请选择下车站台", ShadowToast.getTextOfLatestToast());
        assertFalse(remind.isFinishing());
        assertNull(db.queryAlarmSetInfoByLineNameAndLineType("1", 1, 2));

        pick(remind, R.id.electron_offbus_remind_main_offStationLayout, 10, 11, 5);
        remind.findViewById(R.id.electron_header_rightLayout).performClick();
        assertNotNull(db.queryAlarmSetInfoByLineNameAndLineType("1", 1, 2));

        // A fresh screen reads the saved reminder back from the database, so the chosen stop
        // reappears.
        OffBusRemindActivity again = open();
        assertEquals("倪家桥", text(again, R.id.electron_offbus_remind_main_offStationTv));
        again.findViewById(R.id.electron_offbus_remind_main_deleteRemindLayout).performClick();
        assertNull(db.queryAlarmSetInfoByLineNameAndLineType("1", 1, 2));
        assertEquals(0, db.queryIsOnBusDataByLineNameAndLineType("1", 1).size());
    }

    /** Opened from the details screen's pop-up, the nearest stop being 骡马市 (index 2). */
    private OffBusRemindActivity open() {
        Intent intent = new Intent(app, OffBusRemindActivity.class).putExtra("lineName", "1").putExtra("lineType", 1)
                .putExtra("endSattion", "火车南站").putExtra("minDistanceStationIndex", 2);
        return Robolectric.buildActivity(OffBusRemindActivity.class, intent).setup().get();
    }

    /** Opens OffStationListActivity from a row of the screen, taps a row there, goes back with the result. */
    private static void pick(OffBusRemindActivity remind, int row, int request, int result, int position) {
        remind.findViewById(row).performClick();
        // Robolectric only records the started intent, so the picker is built from it as a real
        // activity.
        Intent pick = shadowOf(remind).getNextStartedActivity();
        assertEquals(OffStationListActivity.class.getName(), pick.getComponent().getClassName());
        OffStationListActivity picker = Robolectric.buildActivity(OffStationListActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.off_station_list_main_listVeiw);
        // The row passed is freshly inflated, and the position is given as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Going back is what sets the picker's result, and its code is checked before the result
        // is returned.
        picker.findViewById(R.id.electron_header_backLayout).performClick();
        assertEquals(result, shadowOf(picker).getResultCode());
        // receiveResult hands the picker's result intent to remind as the answer to the recorded
        // start intent pick.
        shadowOf(remind).receiveResult(pick, result, shadowOf(picker).getResultIntent());
    }

    private static String text(OffBusRemindActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void restore(String key, String value) {
        // Null means the property was unset before the test, so it is cleared instead of being set
        // to this test's location.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
