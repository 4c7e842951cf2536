package com.gallerel.chengdu.bashi.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.dzzp.activity.BusDzzpFragment;
import com.gallerel.chengdu.bashi.dzzp.activity.BusLineActivity;
import com.gallerel.chengdu.bashi.dzzp.adapter.BusStepAdapter;
import com.gallerel.chengdu.bashi.dzzp.apis.Apis;
import com.gallerel.chengdu.bashi.dzzp.apis.DatabaseApi;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfo;
import com.gallerel.chengdu.bashi.dzzp.service.AlarmService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.tool.db.FavoriteObject;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.tool.enity.MapBusRealDataResponse.MapBusRealData;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.zw.android.framework.impl.FrameworkConfig;
import org.zw.android.framework.impl.FrameworkFacade;

/** The older stop board's line screen: 1路 towards 火车南站, waiting at 人民南路一段 (the 5th stop). */
@RunWith(RobolectricTestRunner.class)
public class BusLineActivityTest {

    /**
     * Passed as the "step" extra; in the ten-station list it sits at index 4, which the first test
     * checks as the adapter's location index.
     */
    private static final String MY_STOP = "人民南路一段";

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private DatabaseApi db;

    @Before
    public void middayWithoutRemindsOrFavourites() {
        // The clock is shifted before the database facade is created, so everything built during
        // setup already sees the midday zone.
        middayClock();
        db = DatabaseApi.init(FrameworkFacade.create(FrameworkConfig.defaultConfig(app)));
        // Reminders and favourites persist in the database between tests, so both are cleared; the
        // saved bus-now-on steps are reset to an empty JSON array.
        db.clearReminds();
        db.getAccessDatabase().deleteAll(FavoriteObject.class);
        StorageUtil.saveBusNowOnSteps(app, "[]");
    }

    @After
    public void restoreClock() {
        // The default time zone is global to the JVM, so a shifted zone left in place would move
        // the clock for every later test.
        TimeZone.setDefault(zone);
    }

    /** A bus's camera window: its picture, collecting the line (after dropping a favourite the server lacks), an on-bus reminder. */
    @Test
    public void cameraWindowShowsTheBusCollectsTheLineAndSetsAnOnBusReminder() throws Exception {
        String user = logIn("u-board-camera");
        BusLineActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.bus_line_step_list);
        BusStepAdapter steps = steps(list);
        // Ten stations starting at 人民北路, with the rider's stop at index 4 (the fifth row); the
        // title shows the bare line name "1".
        assertEquals(10, steps.getCount());
        assertEquals("人民北路", steps.getItem(0).getStationName());
        assertEquals(4, steps.getMylocationIndex());
        assertEquals("1", ((TextView) activity.findViewById(R.id.title_bar_textview)).getText().toString());

        // A favourite for line "1" is stored only locally; the wait below expects the screen to
        // remove it once the server reports the line as uncollected, so the later collect tap
        // starts from an uncollected state.
        FavoriteObject stale = new FavoriteObject();
        stale.setType(1);
        stale.setDetail("1");
        db.saveFavoriteObject(stale, user);
        View bus = steps.getView(firstBusRow(list), null, list).findViewById(R.id.item_bus_step_right_layout);
        // The bus view's tag is the real-time bus record; its plate is kept to compare with the
        // reminder saved later.
        String plate = ((MapBusRealData) bus.getTag()).getBusNum();
        bus.performClick();
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(activity.getString(R.string.bus_real_title), ((TextView) window.findViewById(R.id.window_title_text)).getText().toString());
        ImageView camera = (ImageView) window.findViewById(R.id.window_step_image);
        // Both conditions are awaited together because the picture and the server's collection
        // answer arrive independently.
        Idle.until("the camera picture and the server's word", () -> camera.getDrawable() != null && db.queryFavoriteObject(user, "1") == null);

        window.findViewById(R.id.bnt_window_set_favority).performClick();
        Idle.until("the line collected", () -> db.queryFavoriteObject(user, "1") != null);
        assertEquals(activity.getString(R.string.favar_ok), ShadowToast.getTextOfLatestToast());

        window.findViewById(R.id.bnt_window_set_remind).performClick();
        Idle.until("the on-bus reminder", () -> db.queryRemind("1", user, "1") != null);
        assertEquals(activity.getString(R.string.remind_send_setremind_suf), ShadowToast.getTextOfLatestToast());
        // The saved on-bus reminder holds the bus plate in its longitude field, which is how this
        // and the next test tell which bus it follows.
        assertEquals(plate, db.queryRemind("1", user, "1").getLongitude());
    }

    /**
     * At 11:58:20 buses of 1路 stand at its 1st and 3rd stations. Set on the board's uncollected row, the
     * on-bus reminder (the nearest bus) is kept once the line is collected; the camera window of the other
     * bus replaces it, cancelling it at the station it was set at, and then cancels it.
     */
    @Test
    public void boardReminderIsKeptThenReplacedAndCancelledInTheCameraWindow() throws Exception {
        // 11 * 3600 + 58 * 60 + 20 = 43100 seconds after midnight, i.e. 11:58:20 on the shifted
        // clock.
        clockAt(11 * 3600 + 58 * 60 + 20);
        String user = logIn("u-board-clock");
        // A bare FragmentActivity hosts the board fragment; commitNow attaches it synchronously so
        // its view exists on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BusDzzpFragment board = new BusDzzpFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
        ViewPager pager = (ViewPager) board.getView().findViewById(R.id.pager);
        Idle.until("the nearby boards", () -> pager.getAdapter().getCount() == 6);
        // The page at index 1 holds the station's nearby lines; its list carries header views,
        // hence rows() unwraps the adapter.
        ListView lines = (ListView) ((BusDzzpFragment.SectionsPagerAdapter) pager.getAdapter()).getInstanceFragment(1).getView()
                .findViewById(R.id.nearby_list);
        Idle.until("the station's lines", () -> rows(lines).getCount() == 4);
        int i = 0;
        // Stops at the first row named "1" with line type 1, the line opened below; the scan has
        // no upper bound and relies on that row being among the four.
        while (!"1".equals(line(lines, i).getLineName()) || line(lines, i).getLineType() != 1) {
            i++;
        }
        BusLineRealInfo one = line(lines, i);
        View row = rows(lines).getView(i, null, lines);
        // The line is collected first, then the reminder is set from the alarm container of the
        // same row.
        row.findViewById(R.id.item_lines_container).performClick();
        row.findViewById(R.id.item_alarm_container).performClick();
        Idle.until("the line collected and the reminder set", () -> Apis.ifBusLineCollectionExsit(one) && db.queryRemind("1", user, "1") != null);

        BusLineActivity activity = open();
        assertEquals(activity.getString(R.string.remind_send_setremind_suf), ShadowToast.getTextOfLatestToast());
        // The bus the board picked; the assertion below requires the first bus row on the line
        // screen to be a different bus, so setting it there must visibly replace the reminder.
        String kept = db.queryRemind("1", user, "1").getLongitude();
        ListView list = (ListView) activity.findViewById(R.id.bus_line_step_list);
        View bus = steps(list).getView(firstBusRow(list), null, list).findViewById(R.id.item_bus_step_right_layout);
        String plate = ((MapBusRealData) bus.getTag()).getBusNum();
        assertNotEquals(kept, plate);
        bus.performClick();
        View remind = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bnt_window_set_remind);
        // The first tap replaces the kept reminder with this bus and the second tap on the same
        // button cancels it, each confirmed by the stored record and the latest toast.
        remind.performClick();
        Idle.until("the reminder replaced", () -> db.queryRemind("1", user, "1") != null && plate.equals(db.queryRemind("1", user, "1").getLongitude()));
        assertEquals(activity.getString(R.string.remind_send_setremind_suf), ShadowToast.getTextOfLatestToast());
        remind.performClick();
        Idle.until("the reminder cancelled", () -> db.queryRemind("1", user, "1") == null);
        assertEquals(activity.getString(R.string.remind_send_cancel), ShadowToast.getTextOfLatestToast());
    }

    /** Getting on at my stop, choosing 火车南站: the alarm service rings there with a notification. */
    @Test
    public void offBusReminderRingsAtTheChosenStation() throws Exception {
        String user = logIn("u-board-off");
        BusLineActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.bus_line_step_list);
        BusStepAdapter steps = steps(list);

        // Row 4 is the rider's stop; tapping its get-on button starts the alarm service and stores
        // "11" as the bus now on.
        steps.getView(4, null, list).findViewById(R.id.remind_getTo_bus_state).performClick();
        // Services started while opening were cleared in open(), so this is the one started by the
        // tap.
        Intent riding = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.NAME, riding.getAction());
        assertEquals("11", StorageUtil.getBusNowOn(app));
        // Row 9 is the last station, 火车南站; its off-bus button must be visible before it is tapped.
        View last = steps.getView(9, null, list).findViewById(R.id.remind_state);
        assertEquals(View.VISIBLE, last.getVisibility());
        last.performClick();
        assertEquals("下车提醒设置成功，请留意您的系统信息", ShadowToast.getTextOfLatestToast());
        Intent alarm = shadowOf(app).getNextStartedService();
        // The reminder handed to the service names the chosen station and carries type 2.
        Remind off = (Remind) alarm.getSerializableExtra(AlarmService.EXTRA_DATA);
        assertEquals("火车南站", off.getStep());
        assertEquals(2, off.getType());

        // The host starts the service; the bus reaches 火车南站 by its next location fix.
        System.setProperty("baidu.location.lat", "30.61");
        System.setProperty("baidu.location.lng", "104.075");
        try {
            // startCommand delivers the captured intent as the host would; idling the main looper
            // for scan_gps milliseconds lets one scan interval pass before waiting for the single
            // notification.
            Robolectric.buildService(AlarmService.class, alarm).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AlarmService.scan_gps));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Idle.until("the alarm", () -> shadowOf(nm).getAllNotifications().size() == 1);
        } finally {
            System.clearProperty("baidu.location.lat");
            System.clearProperty("baidu.location.lng");
        }
        // Once it has rung, the off-bus reminder is gone from the database and the bus-now-on
        // value is empty again.
        assertNull(db.queryRemind("1", user, "2"));
        assertEquals("", StorageUtil.getBusNowOn(app));

        // Tapped, the notification opens the line (its intent names no screen: the host starts this one).
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent; setClass
        // supplies the component it lacks.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        BusLineActivity line = Robolectric.buildActivity(BusLineActivity.class, tap.setClass(app, BusLineActivity.class)).setup().get();
        assertEquals("1", ((TextView) line.findViewById(R.id.title_bar_textview)).getText().toString());
        ListView stations = (ListView) line.findViewById(R.id.bus_line_step_list);
        // The reopened screen loads its stations anew, so the ten-station wait is repeated.
        Idle.until("the line's stations", () -> steps(stations).getCount() == 10);
    }

    /** The map: the line, its ends, me and the buses coming; a bus marker opens its camera window. */
    @Test
    public void mapShowsTheLineAndTheBusesComing() throws Exception {
        logIn("u-board-map");
        BusLineActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.bus_line_step_list);
        // Number of buses the adapter marks for the map, read before switching views.
        int coming = steps(list).getMapShowList().size();

        // The title's middle view toggles between list and map; tapping it again at the end
        // returns to the list.
        activity.findViewById(R.id.vw_generic_title_mid).performClick();
        MapView map = (MapView) activity.findViewById(R.id.bus_line_main_baiduMapView);
        assertEquals(View.VISIBLE, ((View) map.getParent()).getVisibility());
        // The map keeps its overlays in a private field named "overlays", read by reflection
        // through field().
        List<?> overlays = (List<?>) field(map.getMap(), "overlays");
        Idle.until("the line on the map", () -> count(overlays, Polyline.class) == 1);
        Marker bus = null;
        int buses = 0;
        // Only markers carrying extra info are counted as buses; the last such marker is kept for
        // the click below.
        for (Object o : overlays) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) {
                bus = (Marker) o;
                buses++;
            }
        }
        assertEquals(coming, buses);
        assertTrue(buses > 0);

        activity.onMarkerClick(bus);
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        String away = ((TextView) window.findViewById(R.id.window_right_text)).getText().toString();
        // The window's right text must read 距, a number of stations, then 站; the text itself is
        // the assertion message.
        assertTrue(away, away.matches("距\\d+站"));

        activity.findViewById(R.id.vw_generic_title_mid).performClick();
        assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
        assertEquals(View.GONE, ((View) map.getParent()).getVisibility());
    }

    /** A visitor is sent to log in to get on; refreshing without a network says so. */
    @Test
    public void visitorLogsInToGetOnAndNoNetworkIsSaid() throws Exception {
        // An empty id removes every stored user and saves an empty token, leaving no one logged
        // in.
        logIn("");
        BusLineActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.bus_line_step_list);
        // For the visitor the get-on tap leads to the login screen and stores no bus-now-on value.
        steps(list).getView(4, null, list).findViewById(R.id.remind_getTo_bus_state).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", StorageUtil.getBusNowOn(app));

        ProxySelector saved = ProxySelector.getDefault();
        // Routes every connection to an HTTP proxy at local port 1, which the test expects to
        // refuse them; the saved selector is restored in finally because the default is
        // process-wide.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            // Clearing toasts makes the wait below stop at the refresh's own message, not one left
            // over from opening the screen.
            ShadowToast.reset();
            activity.onRefresh();
            Idle.until("the failure", () -> ShadowToast.getLatestToast() != null);
        } finally {
            ProxySelector.setDefault(saved);
        }
        assertEquals(activity.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        // The failed refresh leaves the ten stations already shown.
        assertEquals(10, steps(list).getCount());
    }

    /** As a nearby board's line opens it: logged in, at the device's position, the station passed as "step". */
    private BusLineActivity open() throws Exception {
        // Line "1" of type 1, the same line the board test picks.
        LineBean line = new LineBean();
        line.setLineName("1");
        line.setLineType(1);
        Intent intent = new Intent(app, BusLineActivity.class).putExtra("bus", line).putExtra("lat", 30.657420)
                .putExtra("lng", 104.065840).putExtra("step", MY_STOP);
        BusLineActivity activity = Robolectric.buildActivity(BusLineActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.bus_line_step_list);
        // The screen fills asynchronously; waiting for a bus row as well as stations makes
        // firstBusRow return a real index in the tests.
        Idle.until("the stations and the buses", () -> steps(list).getCount() > 0 && firstBusRow(list) >= 0);
        // Services started while opening are dropped, so each test's getNextStartedService sees
        // only services its own taps started.
        shadowOf(app).clearStartedServices();
        return activity;
    }

    private String logIn(String userId) {
        // All stored users are removed first, so at most one is logged in; the token is saved even
        // when empty.
        DbManager.getInstance(app).deleteUserAll();
        if (!userId.isEmpty()) {
            UserBean user = new UserBean();
            user.setUserID(userId);
            DbManager.getInstance(app).insertUser(user);
        }
        StorageUtil.saveToken(app, userId);
        // The bus-now-on value is reset on each login, so an earlier get-on does not carry over.
        StorageUtil.saveBusNowOn(app, "");
        return userId;
    }

    private static ListAdapter rows(ListView lines) {
        // Unwraps the header adapter so index 0 is the first data row rather than a header.
        return ((HeaderViewListAdapter) lines.getAdapter()).getWrappedAdapter();
    }

    private static BusLineRealInfo line(ListView lines, int i) {
        return (BusLineRealInfo) rows(lines).getItem(i);
    }

    private static BusStepAdapter steps(ListView list) {
        return (BusStepAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The first station with a bus coming shown at it (all rows drawn, as the list does). */
    private static int firstBusRow(ListView list) {
        BusStepAdapter steps = steps(list);
        int first = -1;
        // Walks from the last row to the first, so the final assignment is the lowest matching
        // index; -1 means no row shows a bus. Each check inflates a fresh row view.
        for (int i = steps.getCount() - 1; i >= 0; i--) {
            if (steps.getView(i, null, list).findViewById(R.id.item_bus_step_right_layout).getVisibility() == View.VISIBLE
                    && steps.getView(i, null, list).findViewById(R.id.item_bus_step_right_layout).getTag() != null) {
                first = i;
            }
        }
        return first;
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static int count(List<?> list, Class<?> type) {
        int n = 0;
        for (Object o : list) {
            n += type.isInstance(o) ? 1 : 0;
        }
        return n;
    }

    /** The app's and the server's clock read that time of day (seconds after midnight). */
    private static void clockAt(int secondsOfDay) {
        // Example: 11:58:20 is 43,100,000 ms; if the UTC time of day is 03:00:00 (10,800,000 ms),
        // floorMod gives 32,300,000 ms, a zone of +8:58:20. Whole days since the epoch vanish in
        // the modulo.
        long offset = Math.floorMod(secondsOfDay * 1000L - System.currentTimeMillis(), 86400000L);
        // Offsets of 12 hours or more are moved back by a day, keeping the raw offset between -12
        // and +12 hours.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= 43200000L ? offset - 86400000L : offset), "Board"));
    }

    /** Buses run from 06:30 to 22:30: the app's and the server's clock read about noon. */
    private static void middayClock() {
        // Minute of the current UTC day, 0 to 1439.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // Example: at 16:40 UTC (minute 1000) this gives (720 - 1000 + 1440) % 1440 = 1160, which
        // the next step turns into -280 minutes, so local time reads 12:00.
        long offset = (12 * 60 - utcMinute + 1440) % 1440;
        if (offset >= 720) {
            offset -= 1440;
        }
        // Minutes become the milliseconds SimpleTimeZone expects; seconds are not adjusted, so the
        // clock reads within a minute of noon.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "Noon"));
    }
}
