/*
 * Hosts the electron main fragment in a bare FragmentActivity under Robolectric and checks its
 * tabs: collected lines, taken from the local visitor table or, with a saved token, from the
 * server, then nearby stations and the station map, plus the title's notice entry. host() adds the
 * fragment with commitNow, so its view exists once the call returns, and root serves every lookup
 * after that. Rows are built through the unwrapped adapter, map state is read from private fields
 * by reflection, and started() requires exactly one started activity. Server-backed steps seed
 * data through ElectronApis under a unique user id and wait through Idle.until.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.ElectronNearMapResponse;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.service.LocationService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Tab 1's main fragment: collected lines (J1-J3), nearby stations (J4), the station map (J5), the travel notice (J19). */
@RunWith(RobolectricTestRunner.class)
public class ElectronMainFragmentNewTest {

    /**
     * Ids of the two lists that row(), adapter() and nearRow() take.
     */
    private static final int COLLECT = R.id.electron_main_collectListView;
    private static final int NEAR = R.id.electron_main_nearestListView;

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is created, before middayClock can change the process-wide
     * default; tearDown puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Stays null when a test never calls host(), which tearDown checks before running the
     * lifecycle.
     */
    private ActivityController<FragmentActivity> controller;
    private Activity activity;
    private View root;

    @Before
    public void noVisitorLines() {
        // The database helper is a process-wide singleton, so lines of an earlier test are still there.
        DbManager.getInstance(app).deleteVisitorAllCollectLine();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The lifecycle is run in the platform's order, pause then stop then destroy, so the
            // fragment's timers and services are shut down between tests.
            controller.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
    }

    /** J1 (visitor): lines saved by the details screen show live stops away; the refresh timer asks again by itself. */
    @Test
    public void visitorLinesShowLiveStopsAndTheTimerAsksAgain() throws Exception {
        // Set before host() so the fragment reads midday from its first request.
        middayClock();
        DbManager.getInstance(app).addVisitorCollectLine(line("1路", 1, "人民南路一段", "1005", "30.656", "104.067", "人民北路", "火车南站"));
        DbManager.getInstance(app).addVisitorCollectLine(line("55路", 1, "人民公园", "55003", "30.6585", "104.061", "宽窄巷子", "川大望江校区"));
        // A refresh time of 1, unlike the -1 used elsewhere, lets the timed refresh that this test
        // waits for happen.
        StorageUtil.saveRefreshTime(app, 1);
        host();
        Idle.until("the live numbers", () -> !number(row(COLLECT, 0)).isEmpty() && !number(row(COLLECT, 1)).isEmpty());

        assertEquals(2, adapter(COLLECT).getCount());
        View first = row(COLLECT, 0);
        assertEquals("1路", text(first, R.id.collect_line_name_textview));
        assertEquals("人民南路一段", text(first, R.id.elect_collect_line_station));
        assertEquals("火车南站", text(first, R.id.elec_collect_endsattion));
        // The live number is either a count of digits or 到站; the value is passed as the message so
        // a mismatch shows it.
        assertTrue(number(first), number(first).matches("\\d+|到站"));
        assertFalse("暂无数据".equals(number(row(COLLECT, 1))));

        // A one-element array, so the anonymous observer can increment a value the test reads
        // afterwards.
        final int[] refreshed = {0};
        adapter(COLLECT).registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        // onChanged fires on the next data change, which with no user action can only come from
        // the timer.
        Idle.until("the timed refresh", () -> refreshed[0] > 0);
        assertTrue(number(row(COLLECT, 0)).matches("\\d+|到站"));
    }

    /** J1-J3 (logged in): the server's collections with live numbers; pinning and uncollecting reach the server. */
    @Test
    public void loggedInLinesComeFromTheServerAndPinAndUncollectReachIt() throws Exception {
        // Unique per run, so lines collected by earlier runs under another id cannot appear.
        String user = "t1-" + System.nanoTime();
        collectOnServer(user, line("1路", 1, "人民南路一段", "1005", "30.656", "104.067", "人民北路", "火车南站"));
        collectOnServer(user, line("55路", 1, "人民公园", "55003", "30.6585", "104.061", "宽窄巷子", "川大望江校区"));
        StorageUtil.saveToken(app, user);
        StorageUtil.saveRefreshTime(app, -1);
        host();
        Idle.until("the server's lines with numbers", () -> adapter(COLLECT).getCount() == 2
                && !number(row(COLLECT, 0)).isEmpty() && !number(row(COLLECT, 1)).isEmpty());
        // The server lists 55, collected second, above 1, and names come back without the 路
        // suffix.
        assertEquals("55", text(row(COLLECT, 0), R.id.collect_line_name_textview));
        assertEquals("1", text(row(COLLECT, 1), R.id.collect_line_name_textview));

        // Pinning 1 moves it to row 0 at once, and a pinned row hides its own pin button; the
        // server order catches up later.
        row(COLLECT, 1).findViewById(R.id.push_top_layout).performClick();
        View top = row(COLLECT, 0);
        assertEquals("1", text(top, R.id.collect_line_name_textview));
        assertEquals(View.GONE, top.findViewById(R.id.push_top_layout).getVisibility());
        Idle.until("the server keeps the pin", () -> serverLines(user).equals(Arrays.asList("1", "55")));

        // Row 1 is 55 after the pin, so uncollecting it leaves only 1 locally and then on the
        // server.
        row(COLLECT, 1).findViewById(R.id.cancel_collection_layout).performClick();
        assertEquals(1, adapter(COLLECT).getCount());
        assertEquals("1", text(row(COLLECT, 0), R.id.collect_line_name_textview));
        Idle.until("the server drops the line", () -> serverLines(user).equals(Arrays.asList("1")));
    }

    /** J2, J3 (visitor): a pin is kept in the local database; uncollecting follows it down to the empty state. */
    @Test
    public void visitorPinIsKeptAndUncollectEmptiesTheList() throws Exception {
        DbManager db = DbManager.getInstance(app);
        db.addVisitorCollectLine(line("1路", 1, "人民南路一段", "1005", "30.656", "104.067", "人民北路", "火车南站"));
        db.addVisitorCollectLine(line("16路", 1, "人民公园", "16004", "30.6585", "104.061", "杜甫草堂", "东光小区"));
        StorageUtil.saveRefreshTime(app, -1);
        host();
        Idle.until("the live numbers", () -> !number(row(COLLECT, 1)).isEmpty());
        assertEquals("16路", text(row(COLLECT, 1), R.id.collect_line_name_textview));

        // The left tab is tapped after the pin, so the order checked is the one that tab shows.
        row(COLLECT, 1).findViewById(R.id.push_top_layout).performClick();
        root.findViewById(R.id.electron_tab_leftLayout).performClick();
        View top = row(COLLECT, 0);
        assertEquals("16路", text(top, R.id.collect_line_name_textview));
        assertEquals(View.GONE, top.findViewById(R.id.push_top_layout).getVisibility());

        top.findViewById(R.id.cancel_collection_layout).performClick();
        assertEquals(1, adapter(COLLECT).getCount());
        assertEquals("1路", text(row(COLLECT, 0), R.id.collect_line_name_textview));
        // The local query here uses the name with the 路 suffix, as the rows were saved.
        assertFalse(db.queryVisitorCollectLineByLineNameAndLineType("16路", 1));

        // Removing the last line replaces the list with a single empty-state row carrying the
        // electron_collect_empty text.
        row(COLLECT, 0).findViewById(R.id.cancel_collection_layout).performClick();
        assertTrue(hasText(row(COLLECT, 0), app.getString(R.string.electron_collect_empty)));
        assertTrue(db.queryAllVisitorCollectLine().isEmpty());
    }

    /** J4: the nearby tab lists stations around the location; rows, line tags and the walk button open their screens. */
    @Test
    public void nearbyStationsOpenTheirScreens() throws Exception {
        DbManager.getInstance(app).addVisitorCollectLine(line("1路", 1, "人民南路一段", "1005", "30.656", "104.067", "人民北路", "火车南站"));
        StorageUtil.saveRefreshTime(app, -1);
        host();
        // The location must be reported before the nearby tab is shown, since the nearby stations
        // are looked up around it.
        locate();
        root.findViewById(R.id.electron_tab_middleLayout).performClick();
        assertEquals(View.VISIBLE, root.findViewById(NEAR).getVisibility());
        Idle.until("the nearby stations", () -> nearRow("人民南路一段", false) != null);
        // The station closest to the location is expected first.
        assertEquals("人民南路一段", text(row(NEAR, 0), R.id.electron_main_near_station_item_stationName));
        // The station row may pass any of these four gps numbers; the line tag must then pass the
        // same one.
        List<String> gpsOfStation = Arrays.asList("1005", "1106", "55004", "55104");

        View bus = nearRow("人民南路一段", false);
        bus.findViewById(R.id.electron_main_near_station_item_stationItemLayout).performClick();
        Intent station = started(StationLineListActivity.class);
        assertEquals("人民南路一段", station.getStringExtra("stationName"));
        String gps = station.getStringExtra("gpsNum");
        assertTrue(gps, gpsOfStation.contains(gps));

        // withText finds the tag showing exactly 1路 inside the bus row.
        withText(bus, "1路").performClick();
        Intent line = started(ElectronLineDetailsActivity.class);
        assertEquals("1路", line.getStringExtra("lineName"));
        assertTrue(line.getIntExtra("lineType", 0) == 1 || line.getIntExtra("lineType", 0) == 2);
        assertEquals("人民南路一段", line.getStringExtra("locationStation"));
        assertEquals(gps, line.getStringExtra("gpsNumber"));
        // The flag tells the details screen that it was opened from a nearby line tag.
        assertEquals(ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_NEAREST_LINE, line.getIntExtra("flag", 0));

        bus.findViewById(R.id.electron_main_near_station_item_triangleLayout).performClick();
        Intent walk = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, walk.getAction());
        Uri uri = walk.getData();
        assertEquals("map.example", uri.getHost());
        assertEquals("人民南路一段", uri.getQueryParameter("destination_name"));
        // The walking route's destination is the station as "lat,lon", here 30.656,104.067, with
        // the station name as a separate parameter.
        assertEquals("30.656,104.067", uri.getQueryParameter("destination"));

        // The metro row for 天府广场 is told apart from a bus row of the same name by its visible
        // station icon.
        View metro = nearRow("天府广场", true);
        assertNotNull(metro);
        metro.findViewById(R.id.electron_main_near_station_item_stationItemLayout).performClick();
        assertEquals("天府广场", started(MetroStationMapActivity.class).getStringExtra("metroStationName"));
        withText(metro, "地铁2号线").performClick();
        Intent metroLine = started(MetroLineDetailsMapActivity.class);
        assertEquals("地铁2号线", metroLine.getStringExtra("metroName"));
        // The coordinates reach the metro line map as strings, not as numbers.
        assertEquals("30.664", metroLine.getStringExtra("lat"));
        assertEquals("104.07", metroLine.getStringExtra("lon"));
    }

    /** J5: the map tab marks the stations around the location; info windows open the station's lines. */
    @Test
    public void mapMarksNearbyStationsAndInfoWindowsOpenStationLines() throws Exception {
        host();
        locate();
        root.findViewById(R.id.electron_tab_rightLayout).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.electron_main_mapViewLayout).getVisibility());
        BaiduMap map = ((MapView) root.findViewById(R.id.electron_main_mapView)).getMap();
        // Only markers that carry extra info are station markers; the test waits until at least
        // one has been added.
        Idle.until("the station markers", () -> stationMarkers(map).size() > 0);

        List<String> names = new ArrayList<String>();
        Marker park = null;
        for (Marker marker : stationMarkers(map)) {
            ElectronNearMapResponse.ElectronNearMapStationBean bean = bean(marker);
            names.add(bean.station);
            // Each marker must sit exactly at the coordinates in its own bean, parsed from
            // strings, within 1e-9.
            assertEquals(Double.parseDouble(bean.lat), marker.getPosition().latitude, 1e-9);
            assertEquals(Double.parseDouble(bean.lon), marker.getPosition().longitude, 1e-9);
            if ("人民公园".equals(bean.station)) {
                park = marker;
            }
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("人民南路一段", "人民公园", "天府广场", "锦江宾馆")));
        // 火车南站 is a station of 1路 that must not be among the markers drawn around the location.
        assertFalse(names.toString(), names.contains("火车南站"));

        // The nearest station's window is open from the start.
        clickInfoWindow(map);
        Intent nearest = started(StationLineListActivity.class);
        assertEquals("人民南路一段", nearest.getStringExtra("stationName"));
        assertNotNull(nearest.getStringExtra("gpsNum"));

        // The private listener field is called directly in place of a tap on the map; it must
        // return true for the park marker.
        BaiduMap.OnMarkerClickListener listener = (BaiduMap.OnMarkerClickListener) field(map, "onMarkerClickListener");
        assertTrue(listener.onMarkerClick(park));
        // The info window field now holds the park's window, so its click opens the park's lines
        // with the bean's gps number.
        clickInfoWindow(map);
        Intent parkLines = started(StationLineListActivity.class);
        assertEquals("人民公园", parkLines.getStringExtra("stationName"));
        assertEquals(bean(park).gpsNumber, parkLines.getStringExtra("gpsNum"));
    }

    /** J19: the title opens the travel notice page for this device and clears the red dot. */
    @Test
    public void travelNoticeTitleOpensTheNoticePage() {
        // A saved notice with status 101 and red flag 1 make the dot show at start.
        StorageUtil.saveTravelNoticeJsonData(app, "{\"status\":101}");
        StorageUtil.saveTravelNoticeRedFlag(app, 1);
        host();
        View dot = root.findViewById(R.id.main_title_include_redlightCicle);
        assertEquals(View.VISIBLE, dot.getVisibility());

        root.findViewById(R.id.main_title_include_leftLayout).performClick();
        Intent notice = started(TravelNoticeWebActivity.class);
        // The notice URL carries os=1 and the device's IMEI as uid.
        assertEquals("http://notice-host.example/notice?os=1&uid=" + SystemUtil.getImei(app), notice.getStringExtra("noticeUrl"));
        // The dot becomes INVISIBLE, not GONE, and the saved flag drops to 0, so it stays hidden
        // on the next start.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals(0, StorageUtil.getTravelNoticeRedFlag(app));
    }

    /** Without a network the lists show the no-network row; its retry loads the saved lines once the network is back. */
    @Test
    public void withoutNetworkListsShowNoNetAndRetryLoadsLater() throws Exception {
        DbManager.getInstance(app).addVisitorCollectLine(line("1路", 1, "人民南路一段", "1005", "30.656", "104.067", "人民北路", "火车南站"));
        StorageUtil.saveRefreshTime(app, -1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored; when there is none, a connected Wi-Fi info is
        // built further down.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host();
        // With no network, row 0 of the collect list is the no-network row carrying the retry
        // button.
        View noNet = row(COLLECT, 0);
        assertNotNull(noNet.findViewById(R.id.exception_button));

        root.findViewById(R.id.electron_tab_middleLayout).performClick();
        assertNotNull(row(NEAR, 0).findViewById(R.id.exception_button));

        shadowOf(cm).setActiveNetworkInfo(online != null ? online
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The retry runs after the network is back, and row 0 shows the local line at once, with
        // no wait.
        noNet.findViewById(R.id.exception_button).performClick();
        assertEquals("1路", text(row(COLLECT, 0), R.id.collect_line_name_textview));
    }

    /** A logged-in user without collections sees the empty state, and the tab moves to the nearby stations. */
    @Test
    public void emptyCollectionShowsEmptyStateAndMovesToNearbyStations() throws Exception {
        // A fresh id has no collections on the server, so the list must end up empty.
        StorageUtil.saveToken(app, "t1-" + System.nanoTime());
        host();
        Idle.until("the empty collection", () -> hasText(row(COLLECT, 0), app.getString(R.string.electron_collect_empty)));
        // The empty collection hides its list and switches the view to the nearby list on its own.
        assertEquals(View.GONE, root.findViewById(COLLECT).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(NEAR).getVisibility());

        locate();
        Idle.until("the nearby stations", () -> nearRow("人民南路一段", false) != null);
    }

    // --- hosting, as MainActivity does, and the location device ---

    private void host() {
        // setup() runs create, start and resume, so the host is resumed when the fragment is
        // added.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        ElectronMainFragmentNew fragment = ElectronMainFragmentNew.newInstance();
        Bundle bundle = new Bundle();
        // NoticeBean is put explicitly as null, so the fragment finds the key but no notice.
        bundle.putSerializable("NoticeBean", null);
        fragment.setArguments(bundle);
        // commitNow adds the fragment synchronously, so getView() on the next line already returns
        // its view.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
    }

    /** Plays the host's part for the location service the fragment starts: it reports the stand-in position. */
    private static void locate() {
        // Built without an intent and only created. The main looper is then idled so that work the
        // service posts reaches the fragment before the test continues.
        Robolectric.buildService(LocationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buses run from 06:30 to 22:30: the app's and the server's clock read about noon. */
    private static void middayClock() {
        // Minutes since midnight UTC, since currentTimeMillis counts from the UTC epoch.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // The minutes to add to UTC to reach 12:00. For example, 15:00 UTC gives 900, so (720 -
        // 900 + 1440) % 1440 = 1260.
        long offset = (12 * 60 - utcMinute + 1440) % 1440;
        // Offsets of 720 or more are taken the other way round, so 1260 becomes -180 and the zone
        // is UTC-3, which reads 12:00. The offset always stays between -720 and 719 minutes.
        if (offset >= 720) {
            offset -= 1440;
        }
        // SimpleTimeZone takes milliseconds. Seconds are ignored, so local time lands within a
        // minute of noon.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "Noon"));
    }

    // --- collections as the line details screen makes them ---

    private static MyCollectBean line(String name, int type, String station, String gps, String lat, String lon, String start, String end) {
        // Every seeded line uses the same type, update type and top values; only the name,
        // station, gps number, coordinates and terminals vary.
        MyCollectBean bean = new MyCollectBean();
        bean.setCollectionStation(station);
        bean.setLineType(type);
        bean.setCollectionType(1);
        bean.setCollectionContent(name);
        bean.setLongitude(lon);
        bean.setLatitude(lat);
        bean.setGPSNum(gps);
        bean.setUpdateType(2);
        bean.setStartStation(start);
        bean.setEndStation(end);
        bean.setTopTime(0L);
        bean.setTopFlag(0);
        return bean;
    }

    private void collectOnServer(String user, MyCollectBean bean) throws Exception {
        // The user id goes into the bean itself, so the collection is stored under that user.
        bean.setUserID(user);
        final String[] answer = {null};
        ElectronApis.addMyCollectionNew(app, bean, callback(answer));
        Idle.until("the collection", () -> answer[0] != null);
        // Status 101 is the accepted answer; the raw answer is the failure message.
        assertEquals(answer[0], 101, JSON.parseObject(answer[0]).getIntValue("status"));
    }

    private List<String> serverLines(String user) throws Exception {
        final String[] answer = {null};
        // Used while waiting, so each call makes a fresh request and returns names in the server's
        // order.
        ElectronApis.getMyCollectionListNew(app, user, "1", callback(answer));
        Idle.until("the collection list", () -> answer[0] != null);
        List<String> lines = new ArrayList<String>();
        JSONArray list = JSON.parseObject(answer[0]).getJSONArray("listData");
        for (int i = 0; i < list.size(); i++) {
            // collectionContent holds the line name, for example "1" or "55".
            lines.add(list.getJSONObject(i).getString("collectionContent"));
        }
        return lines;
    }

    private static RequestCallBack<String> callback(final String[] answer) {
        return new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                answer[0] = info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure still sets the answer, as a JSON body with status 0, so waits end and
                // the status check fails with the message.
                answer[0] = "{\"status\":0,\"resultdes\":\"" + msg + "\"}";
            }
        };
    }

    // --- what the user sees ---

    private ListAdapter adapter(int list) {
        ListAdapter adapter = ((ListView) root.findViewById(list)).getAdapter();
        // Unwrapped, so positions count data rows and skip any header or footer views the list
        // adds.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row the list shows at this position of its data. */
    private View row(int list, int position) {
        // A null convertView makes the adapter build a new view, so the row reflects the current
        // data and not a recycled view.
        return adapter(list).getView(position, null, (ViewGroup) root.findViewById(list));
    }

    private View nearRow(String name, boolean metro) {
        for (int i = 0; i < adapter(NEAR).getCount(); i++) {
            View row = row(NEAR, i);
            View icon = row.findViewById(R.id.electron_main_near_station_item_stationImg);
            // Rows without the station icon, such as the no-network row, are skipped. A visible
            // icon marks a metro station, and a hidden one a bus station.
            if (icon != null && name.equals(text(row, R.id.electron_main_near_station_item_stationName))
                    && (icon.getVisibility() == View.VISIBLE) == metro) {
                return row;
            }
        }
        return null;
    }

    private static String number(View row) {
        TextView view = (TextView) row.findViewById(R.id.station_num_textview);
        // Rows without the number view read as empty, which is what the waits treat as numbers not
        // yet loaded.
        return view == null ? "" : view.getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the query, ignoring case, so the exact
        // comparison below keeps a search for 1路 from matching, for example, 11路.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static boolean hasText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Unlike withText, containment is enough here.
        return !found.isEmpty();
    }

    private Intent started(Class<? extends Activity> screen) {
        // getNextStartedActivity takes the intent off the queue, so each launch can be checked
        // only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A second queued launch fails the test, so one click must start exactly one screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return intent;
    }

    // --- the Baidu map stand-in keeps what the fragment gives it ---

    @SuppressWarnings("unchecked")
    private static List<Marker> stationMarkers(BaiduMap map) throws Exception {
        List<Marker> markers = new ArrayList<Marker>();
        // The overlay list is copied before the loop, so additions made while iterating cannot
        // disturb it.
        for (Object overlay : new ArrayList<Object>((List<Object>) field(map, "overlays"))) {
            if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    private static ElectronNearMapResponse.ElectronNearMapStationBean bean(Marker marker) {
        // The station bean travels in the marker's extra info bundle under the key "station".
        return (ElectronNearMapResponse.ElectronNearMapStationBean) marker.getExtraInfo().getSerializable("station");
    }

    private static void clickInfoWindow(BaiduMap map) throws Exception {
        // The map keeps at most the one window in a private field; the nearest station's window is
        // expected there without any click.
        InfoWindow window = (InfoWindow) field(map, "infoWindow");
        assertNotNull("no info window", window);
        ((InfoWindow.OnInfoWindowClickListener) field(window, "listener")).onInfoWindowClick();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the exact runtime class, not in its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
