/*
 * Drives OnBusRemindActivity for line "1", direction 1, and checks the toasts it shows and the
 * reminder row DbManager stores. The @Before method stores one logged-in user with a matching
 * token, then deletes any reminder row under the key the tests query, so each test starts with
 * nothing stored. The first test picks a distance on OnStationListActivity, saves, saves again
 * from another stop, then reopens the screen and cancels. The second test checks that a refused
 * station and a dead network both leave the screen open and store nothing. Every screen is built
 * through the open helpers, which put the same line extras in each intent.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.net.ProxySelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Set and cancel an on-bus reminder, pushed by the server. */
@RunWith(RobolectricTestRunner.class)
public class OnBusRemindActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in logIn and used by both tests to read the reminder row directly, bypassing the screen.
     */
    private DbManager db;

    /** Logged in, stored the way LoginActivity stores a login. */
    @Before
    public void logIn() {
        UserBean user = new UserBean();
        user.setUserID("u-onbus");
        user.setUserName("乘客");
        db = DbManager.getInstance(app);
        // Clearing all users before inserting leaves exactly one stored user, and the saved token
        // carries the same ID "u-onbus".
        db.deleteUserAll();
        db.insertUser(user);
        StorageUtil.saveToken(app, "u-onbus");
        // DbManager is a process-wide singleton: start without another test's reminder.
        db.deleteAlarmSetInfo("1", 1, 1);
    }

    @Test
    public void reminderThreeStationsAheadIsSetThenCancelled() throws Exception {
        OnBusRemindActivity remind = open("1005");
        // The delete layout starts invisible because logIn removed any stored row under this key.
        assertEquals(View.INVISIBLE, remind.findViewById(R.id.electron_onbus_remind_main_deleteRemindLayout).getVisibility());

        // The distance, picked on OnStationListActivity.
        remind.findViewById(R.id.electron_onbus_remind_main_stationDistanceLayout).performClick();
        // The click starts the picker. The same intent is later passed to receiveResult, so the
        // reminder screen matches the result to the request it made.
        Intent pick = shadowOf(remind).getNextStartedActivity();
        assertEquals(OnStationListActivity.class.getName(), pick.getComponent().getClassName());
        OnStationListActivity picker = Robolectric.buildActivity(OnStationListActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.off_station_list_main_listVeiw);
        // The picker offers four distances. Index 2 is the third entry, which comes back as "3 站".
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Leaving through the header's back layout is what sets result code 31 on the picker.
        picker.findViewById(R.id.electron_header_backLayout).performClick();
        assertEquals(31, shadowOf(picker).getResultCode());
        // Hands the picker's result intent to the reminder screen, as the system would after
        // startActivityForResult.
        shadowOf(remind).receiveResult(pick, 31, shadowOf(picker).getResultIntent());
        assertEquals("3 站", ((TextView) remind.findViewById(R.id.electron_onbus_remind_main_stationInfoTv)).getText().toString());

        remind.findViewById(R.id.electron_header_rightLayout).performClick();
        // The save is asynchronous. The screen finishing itself is the signal that it is done, so
        // the wait polls isFinishing.
        Idle.until("the reminder set", remind::isFinishing);
        assertEquals(remind.getString(R.string.elec_bus_remind_message), ShadowToast.getTextOfLatestToast());
        // The key is line name "1", type 1 and a third argument 1, the same key logIn deletes.
        AlarmRemindDataBaseBean row = db.queryAlarmSetInfoByLineNameAndLineType("1", 1, 1);
        assertNotNull(row);
        assertEquals("3 站", row.getStationDistance());
        // The stored number 3 agrees with the label "3 站" that the picker set.
        assertEquals(3, row.getSetAlarmDis());
        assertEquals("人民南路一段", row.getStationName());
        assertEquals("1005", row.getGpsNumber());

        // Saved again from another stop without picking, it keeps its three stations and moves to that stop.
        OnBusRemindActivity resave = open("天府广场", "30.663", "104.069", "1004");
        resave.findViewById(R.id.electron_header_rightLayout).performClick();
        Idle.until("the reminder saved again", resave::isFinishing);
        row = db.queryAlarmSetInfoByLineNameAndLineType("1", 1, 1);
        assertEquals(3, row.getSetAlarmDis());
        assertEquals("天府广场", row.getStationName());
        assertEquals("1004", row.getGpsNumber());
        assertEquals("30.663", row.getLat());

        // Opened again, the screen offers to cancel it.
        OnBusRemindActivity again = open("1005");
        // Because a row now exists, the reopened screen shows the delete layout and fills the
        // label from the stored distance.
        View delete = again.findViewById(R.id.electron_onbus_remind_main_deleteRemindLayout);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals("3 站", ((TextView) again.findViewById(R.id.electron_onbus_remind_main_stationInfoTv)).getText().toString());
        delete.performClick();
        // Cancelling is asynchronous. Hiding the delete layout again marks the end of it.
        Idle.until("the reminder cancelled", () -> delete.getVisibility() == View.INVISIBLE);
        assertEquals(again.getString(R.string.elec_bus_remind_message_delete), ShadowToast.getTextOfLatestToast());
        assertNull(db.queryAlarmSetInfoByLineNameAndLineType("1", 1, 1));
    }

    @Test
    public void refusedStationAndNoNetworkKeepTheScreenAndStoreNothing() throws Exception {
        OnBusRemindActivity remind = open("9999");
        remind.findViewById(R.id.electron_header_rightLayout).performClick();
        // Any toast ends the wait, so the check on the next line verifies which one it was.
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("站点不在1路上", ShadowToast.getTextOfLatestToast());
        assertFalse(remind.isFinishing());

        // Without this reset, the refusal toast would end the next wait at once.
        ShadowToast.reset();
        ProxySelector saved = ProxySelector.getDefault();
        // Swaps the JVM-wide default ProxySelector for the dead one. The finally block restores it
        // even if the wait fails, so later tests keep their network.
        ProxySelector.setDefault(ElectronLineDetailsMapActivityTest.deadNetwork());
        try {
            remind.findViewById(R.id.electron_header_rightLayout).performClick();
            Idle.until("the failure", () -> ShadowToast.getLatestToast() != null);
        } finally {
            ProxySelector.setDefault(saved);
        }
        assertEquals(remind.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertFalse(remind.isFinishing());
        // Neither failure wrote a row under the key.
        assertNull(db.queryAlarmSetInfoByLineNameAndLineType("1", 1, 1));
    }

    /** Opened from the details screen's reminder pop-up, waiting at 人民南路一段 (the 5th stop) of 1路. */
    private OnBusRemindActivity open(String gpsNumber) {
        return open("人民南路一段", "30.656", "104.067", gpsNumber);
    }

    private OnBusRemindActivity open(String stationName, String lat, String lon, String gpsNumber) {
        // Line "1", type 1, end station and onAlarmStationNumber 4 are the same for every call.
        // Only the stop name, its coordinates and the GPS number vary.
        Intent intent = new Intent(app, OnBusRemindActivity.class).putExtra("lineName", "1").putExtra("lineType", 1)
                .putExtra("stationName", stationName).putExtra("lat", lat).putExtra("lon", lon)
                .putExtra("endSattion", "火车南站").putExtra("onAlarmStationNumber", 4).putExtra("gpsNumber", gpsNumber);
        // setup() runs the activity through create, start and resume, so its views can be found at
        // once.
        return Robolectric.buildActivity(OnBusRemindActivity.class, intent).setup().get();
    }
}
