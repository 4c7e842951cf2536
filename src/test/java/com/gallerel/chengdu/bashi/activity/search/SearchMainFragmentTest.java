/*
 * Robolectric tests for the route search tab. host() puts SearchMainFragment into a bare
 * FragmentActivity and keeps the controller, the activity and the fragment's root view in fields.
 * tearDown ends that host, and emptyHistory clears both history tables first. Each test clicks
 * views in the root, reads the intent that click started, and builds that screen from the intent.
 * Picker answers go back through receiveResult on the host. Adapter rows are read by calling
 * getView with no recycled view, so they do not depend on what is laid out on screen.
 */
package com.gallerel.chengdu.bashi.activity.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.dzzp.ElectronLineDetailsActivity;
import com.gallerel.chengdu.bashi.activity.interactive.TouchImageActivity;
import com.gallerel.chengdu.bashi.apis.SearchApis;
import com.gallerel.chengdu.bashi.bean.BusSearchHistoryRecordBean;
import com.gallerel.chengdu.bashi.bean.TransitRouteLineBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.service.LocationService;
import com.gallerel.chengdu.bashi.utils.BaiDLocation;
import com.gallerel.chengdu.bashi.utils.ExternalInterface;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Tab 2: picking the ends (J1), planning a trip (J2), a plan's steps (J3) and map (J4), the search history (J5), hot spots (J6). */
@RunWith(RobolectricTestRunner.class)
public class SearchMainFragmentTest {

    /** 宽窄巷子 in places.json; the stand-in location is 人民南路一段86号, on 55路 towards it. */
    private static final double KZ_LAT = 30.669;
    /**
     * Together with KZ_LAT, the coordinates pickEnd hands back for the end place. They are also
     * compared, within 1e-9, with the first hot spot's "spotLa" and "spotLn".
     */
    private static final double KZ_LON = 104.056;

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by host() and used by tearDown, so every test must call host(), or tearDown throws on a
     * null controller.
     */
    private ActivityController<FragmentActivity> controller;
    private Activity host;
    private View root;

    @Before
    public void emptyHistory() {
        // Both history tables are emptied, so the history counts checked in each test, such as
        // exactly one row, come only from that test's own steps.
        DbManager.getInstance(app).deleteAllBusSearchHistoryRecord();
        DbManager.getInstance(app).deleteAllBusSearchSuggestHistoryRecord();
    }

    @After
    public void tearDown() {
        // Runs the host through pause, stop and destroy in lifecycle order, so the fragment is
        // torn down before the next test builds a new one.
        controller.pause().stop().destroy();
    }

    /** J1: typed text gives suggestions, a picked place comes back and is kept; history rows and "my location" pick too. */
    @Test
    public void pickersReturnSuggestionsHistoryRowsAndMyLocation() throws Exception {
        host();
        // Before any pick, the start label shows the "my location" text.
        assertEquals("我的位置", text(R.id.bus_search_new_main_startAddressTv));

        Intent endPicker = click(R.id.bus_search_new_main_endAddressTv, RouteSearchActivity.class);
        // The "flag" extra carries the end request code. The picker uses it to tell which end it
        // is choosing.
        assertEquals(RouteSearchActivity.REQUEST_CODE_BUS_SEARCH_MAIN_END, endPicker.getIntExtra("flag", 0));
        RouteSearchActivity picker = Robolectric.buildActivity(RouteSearchActivity.class, endPicker).setup().get();
        ((EditText) picker.findViewById(R.id.bus_search_new_choose_address_main_searchEdt)).setText("宽窄");
        ListView suggestions = (ListView) picker.findViewById(R.id.bus_search_new_main_suggestSearchListview);
        // Suggestions arrive asynchronously after the text changes, so the test waits for the
        // adapter to fill.
        Idle.until("the suggestions", () -> suggestions.getAdapter().getCount() > 0);
        assertEquals("宽窄巷子", rowText(suggestions, 0));
        tapRow(suggestions, 0);
        assertTrue(picker.isFinishing());
        giveBack(endPicker, picker);
        assertEquals("宽窄巷子", text(R.id.bus_search_new_main_endAddressTv));

        Intent startPicker = click(R.id.bus_search_new_main_startAddressTv, RouteSearchActivity.class);
        RouteSearchActivity second = Robolectric.buildActivity(RouteSearchActivity.class, startPicker).setup().get();
        ListView history = (ListView) second.findViewById(R.id.bus_search_new_choose_address_main_historyRecordListview);
        // The second picker's history holds exactly the one place picked just before. Picking a
        // suggestion is what stored it.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("宽窄巷子", rowText(history, 0));
        tapRow(history, 0);
        giveBack(startPicker, second);
        assertEquals("宽窄巷子", text(R.id.bus_search_new_main_startAddressTv));

        Intent again = click(R.id.bus_search_new_main_startAddressTv, RouteSearchActivity.class);
        RouteSearchActivity third = Robolectric.buildActivity(RouteSearchActivity.class, again).setup().get();
        third.findViewById(R.id.bus_search_new_choose_address_main_mypositionLayout).performClick();
        // The my-location row returns BaiDLocation's current latitude.
        assertEquals(BaiDLocation.getInstance().myBDlatitude, shadowOf(third).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
        giveBack(again, third);
        // A my-location answer puts the label text back rather than a place name.
        assertEquals("我的位置", text(R.id.bus_search_new_main_startAddressTv));
    }

    /** J1 error: text no place matches shows "nothing found". */
    @Test
    public void unknownPlaceShowsNothingFound() throws Exception {
        host();
        Intent endPicker = click(R.id.bus_search_new_main_endAddressTv, RouteSearchActivity.class);
        RouteSearchActivity picker = Robolectric.buildActivity(RouteSearchActivity.class, endPicker).setup().get();
        ((EditText) picker.findViewById(R.id.bus_search_new_choose_address_main_searchEdt)).setText("不存在的地方");
        // The search runs in the background, and only the toast shows that it found nothing.
        Idle.until("the answer", () -> picker.getString(R.string.toast_nothingFind).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J2: the four transit searches from my location; the result screen lists the plans of each; the search is kept. */
    @Test
    public void planningShowsFourListsAndKeepsTheSearch() throws Exception {
        host();
        pickEnd("宽窄巷子", KZ_LAT, KZ_LON);
        // search() clicks the search button and waits until the result screen is started.
        Intent results = search();
        assertEquals("我的位置", results.getStringExtra("startAddress"));
        assertEquals("宽窄巷子", results.getStringExtra("endAddress"));

        RouteResultActivity screen = Robolectric.buildActivity(RouteResultActivity.class, results).setup().get();
        int[] lists = { R.id.bus_search_new_line_main_listview1, R.id.bus_search_new_line_main_listview2,
                R.id.bus_search_new_line_main_listview3, R.id.bus_search_new_line_main_listview4 };
        // The four lists come from four separate transit searches. Each must hold at least one
        // plan.
        for (int id : lists) {
            assertTrue(((ListView) screen.findViewById(id)).getAdapter().getCount() > 0);
        }
        ListView timeFirst = (ListView) screen.findViewById(lists[0]);
        assertEquals(View.VISIBLE, timeFirst.getVisibility());
        assertTrue(titles(timeFirst).contains("55路"));
        List<TransitRouteLineBean> byTime = plans(results, "searchListEbusTimeFirst");
        // The time-first list is in ascending time order. Equal neighbours are allowed, since the
        // check uses <=.
        for (int i = 1; i < byTime.size(); i++) {
            assertTrue(byTime.get(i - 1).getTime() <= byTime.get(i).getTime());
        }
        // The title is passed as the assertion message, so a failure names the plan that broke the
        // rule.
        for (TransitRouteLineBean plan : plans(results, "searchListEnoSubway")) {
            assertTrue(plan.getTitle(), !plan.getTitle().contains("地铁"));
        }
        screen.findViewById(R.id.bus_search_new_line_main_tab4).performClick();
        // Choosing tab 4 hides list 1 and shows list 4, so only one list is visible at a time.
        assertEquals(View.GONE, timeFirst.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(lists[3]).getVisibility());

        // The history list is read after pausing and resuming the host. The search row added by
        // the search is expected to appear by this point.
        controller.pause().resume();
        ListView history = (ListView) root.findViewById(R.id.bus_search_new_main_historyListview);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("我的位置", ((TextView) row.findViewById(R.id.bus_search_history_record_item_startAddressTv)).getText().toString());
        assertEquals("宽窄巷子", ((TextView) row.findViewById(R.id.bus_search_history_record_item_endAddressTv)).getText().toString());
    }

    /** J2 errors: no end chosen, no network, and no route between the ends: a message, no result screen, nothing kept. */
    @Test
    public void noEndNoNetworkAndNoRouteShowAMessage() throws Exception {
        host();
        // With no end chosen, the search stops at the choose-end toast.
        root.findViewById(R.id.bus_search_new_main_searchBtn).performClick();
        assertEquals(app.getString(R.string.bus_search_new_main_chooseEnd), ShadowToast.getTextOfLatestToast());

        pickEnd("宽窄巷子", KZ_LAT, KZ_LON);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the live network so it can be restored. The no-route check further down needs a
        // network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Setting the active network to null makes the device look offline, so the search stops at
        // the no_net toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        root.findViewById(R.id.bus_search_new_main_searchBtn).performClick();
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        // A far-off end with no route. All four searches come back empty, so no result screen is
        // started and no history row is stored.
        pickEnd("龙泉驿", 30.556, 104.274);
        root.findViewById(R.id.bus_search_new_main_searchBtn).performClick();
        // The message comes only after all four searches have answered, so the test waits for it.
        Idle.until("the four answers", () -> app.getString(R.string.search_no_result).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(DbManager.getInstance(app).queryAllBusSearchHistoryRecord().isEmpty());
    }

    /** J3: a plan lists its steps; a bus step opens that line's details (tab 1), which load the line. */
    @Test
    public void planShowsItsStepsAndABusStepOpensTheLine() throws Exception {
        host();
        pickEnd("宽窄巷子", KZ_LAT, KZ_LON);
        RoutePlanActivity plan = openPlan(search(), "55路");
        assertEquals("我的位置", ((TextView) plan.findViewById(R.id.route_plan_startAddressTv)).getText().toString());
        assertEquals("55路", ((TextView) plan.findViewById(R.id.huancheng_line_name)).getText().toString());
        ListView steps = (ListView) plan.findViewById(R.id.line_deatils_station_listview);
        // The first row is the header with the start in brackets, and the last row is the footer
        // with the end. They use different view IDs.
        assertEquals("起点(我的位置)", stepText(steps, 0, R.id.head_start_station));
        assertEquals("终点(宽窄巷子)", stepText(steps, steps.getAdapter().getCount() - 1, R.id.footer_end_station));
        // The bus step is found by its visible bus part, not by position, so walking steps may
        // come before it.
        int bus = busRow(steps);
        assertEquals("人民南路一段", stepText(steps, bus, R.id.bus_start_station));
        assertEquals("宽窄巷子", stepText(steps, bus, R.id.bus_end_station));
        // The step's stop count.
        assertEquals("3站", stepText(steps, bus, R.id.line_details_textview));

        steps.getAdapter().getView(bus, null, steps).findViewById(R.id.bus_item_click_layout).performClick();
        Intent line = shadowOf(plan).getNextStartedActivity();
        assertEquals(ElectronLineDetailsActivity.class.getName(), line.getComponent().getClassName());
        // The line details screen is given the bare line number, while the plan's title carries
        // the suffix.
        assertEquals("55", line.getStringExtra("lineName"));
        // -1 is the refresh-off value the settings screen stores. It is saved before the details
        // screen is built.
        StorageUtil.saveRefreshTime(app, -1);
        ElectronLineDetailsActivity details = Robolectric.buildActivity(ElectronLineDetailsActivity.class, line).setup().get();
        // The details screen asks for a service once the line is known. Robolectric only records
        // started services and does not run them.
        Idle.until("the line", () -> shadowOf(details).getNextStartedService() != null);
        // The location service is therefore created here by hand, after the details screen has
        // asked for it.
        Robolectric.buildService(LocationService.class).create();
        // The station list gets its adapter only after the line's stations have loaded.
        Idle.until("the line's stations", () -> ((ListView) details.findViewById(R.id.electron_header_listView)).getAdapter() != null);
        assertEquals("55路", ((TextView) details.findViewById(R.id.electron_header_right_imageview_titleTv)).getText().toString());
    }

    /** J4: the plan on the map: start and end markers and a line per step; without a network only a message. */
    @Test
    public void planOnTheMapDrawsItsSteps() throws Exception {
        host();
        pickEnd("宽窄巷子", KZ_LAT, KZ_LON);
        RoutePlanActivity plan = openPlan(search(), "55路");
        plan.findViewById(R.id.bus_search_new_line_main_map).performClick();
        Intent mapIntent = shadowOf(plan).getNextStartedActivity();
        assertEquals(RouteMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        // The plan's own bean, read from the intent that started the plan screen. Its step count
        // is what the map's line overlays are checked against.
        TransitRouteLineBean bean = (TransitRouteLineBean) plan.getIntent().getSerializableExtra("routeLine");

        RouteMapActivity map = Robolectric.buildActivity(RouteMapActivity.class, mapIntent).setup().get();
        assertEquals("宽窄巷子", ((TextView) map.findViewById(R.id.route_map_endAddressTv)).getText().toString());
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bus_line_rouate_baiduMapView)).getMap();
        // Overlays are added asynchronously, so the test waits until the map has any.
        Idle.until("the plan's overlays", () -> !overlays(baiduMap).isEmpty());
        int lines = 0;
        List<Integer> icons = new ArrayList<Integer>();
        // Markers are sorted by icon. Every overlay that is not a Marker is counted as a step
        // line, so the plan needs one such line per step.
        for (Object o : overlays(baiduMap)) {
            if (o instanceof Marker) {
                // The icon's drawable ID is read from the descriptor's private "resourceId" field.
                icons.add((Integer) field(((Marker) o).getIcon(), "resourceId"));
            } else {
                lines++;
            }
        }
        assertEquals(bean.getTransitStepBeans().size(), lines);
        assertTrue(icons.contains(R.drawable.route_map_start_icon));
        assertTrue(icons.contains(R.drawable.route_map_end_icon));
        assertTrue(icons.contains(R.drawable.route_map_bus_icon));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, a second map screen shows no_net and draws no overlays at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        RouteMapActivity offline = Robolectric.buildActivity(RouteMapActivity.class, mapIntent).setup().get();
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertTrue(overlays(((MapView) offline.findViewById(R.id.bus_line_rouate_baiduMapView)).getMap()).isEmpty());
    }

    /** J5: a past search runs again from its row; clearing empties the list and the database. */
    @Test
    public void pastSearchRunsAgainAndClearingEmptiesTheHistory() throws Exception {
        // The past search is stored before host(), so the fragment finds it when it first loads
        // the history.
        BusSearchHistoryRecordBean past = new BusSearchHistoryRecordBean();
        past.setStartAddres("人民公园");
        past.setStartLatitude(30.659);
        past.setStartLontitude(104.06);
        past.setEndAddres("宽窄巷子");
        past.setEndLatitude(KZ_LAT);
        past.setEndLontitude(KZ_LON);
        DbManager.getInstance(app).addBusSearchHistoryRecord(past);
        host();
        ListView history = (ListView) root.findViewById(R.id.bus_search_new_main_historyListview);
        assertEquals(1, history.getAdapter().getCount());

        // Tapping a history row fills the start from it and runs the search itself. That is why
        // the test waits for results without pressing search.
        tapRow(history, 0);
        assertEquals("人民公园", text(R.id.bus_search_new_main_startAddressTv));
        Intent results = waitForResults();
        assertEquals("人民公园", results.getStringExtra("startAddress"));
        // The start latitude comes from the stored row, not from the current location.
        assertEquals(30.659, results.getDoubleExtra("startLatitude", 0), 1e-9);
        assertTrue(titles(plans(results, "searchListEbusTimeFirst")).contains("55路"));

        root.findViewById(R.id.bus_search_new_main_clearHistoryTv).performClick();
        // Clearing empties both the on-screen adapter and the database table.
        assertEquals(0, history.getAdapter().getCount());
        assertTrue(DbManager.getInstance(app).queryAllBusSearchHistoryRecord().isEmpty());
    }

    /** J6: the grid shows all its rows whole once the pictures are in; it sizes each row from a cell not yet pictured. */
    @Test
    public void hotSpotGridShowsAllItsRows() throws Exception {
        host();
        GridView grid = (GridView) root.findViewById(R.id.bus_search_new_main_hotScenicsGridview);
        // Waits until the last cell has a picture, so the grid is measured with its pictures in
        // place.
        Idle.until("the spots' pictures", () -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(grid.getChildCount() - 1)
                .findViewById(R.id.hot_scenics_item_imageview)).getDrawable() != null);
        assertEquals(4, grid.getChildCount());
        View last = grid.getChildAt(3);
        // The last cell's bottom fits inside the grid's padded area, so all rows are whole and
        // none is cut off.
        assertTrue(last.getBottom() <= grid.getHeight() - grid.getPaddingBottom());
        // A fresh cell built without a picture is measured at the last cell's width. An unpictured
        // cell's height is thus compared with a pictured one.
        View unpictured = grid.getAdapter().getView(3, null, grid);
        // A heightMeasureSpec of 0 means UNSPECIFIED mode with size 0, so the cell chooses its own
        // height.
        unpictured.measure(View.MeasureSpec.makeMeasureSpec(last.getWidth(), View.MeasureSpec.EXACTLY), 0);
        // The heights must match. Row height must not change when a picture arrives.
        assertEquals(last.getHeight(), unpictured.getMeasuredHeight());
    }

    /** J6: the hot-spot grid from DPoint; a spot opens its page, whose "how to go" reports the tap and plans from my location. */
    @Test
    public void hotSpotPageHowToGoPlansTheTripFromMyLocation() throws Exception {
        host();
        GridView grid = (GridView) root.findViewById(R.id.bus_search_new_main_hotScenicsGridview);
        Idle.until("the hot spots", () -> grid.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.hot_scenics_item_textview)).getText().toString());
        }
        // The hot spots appear in the order the server returns them.
        assertEquals(Arrays.asList("宽窄巷子", "文殊院", "杜甫草堂", "春熙路"), names);
        // Reads the server's tap count before the tap, so the final check can compare it against
        // this value plus one.
        int clicks = clicksOfSpot("1");

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(HotScenicSpotsActivity.class.getName(), page.getComponent().getClassName());
        // The spot page receives the spot's coordinates, its ID and an "addr" extra.
        assertEquals(KZ_LAT, page.getDoubleExtra("spotLa", 0), 1e-9);
        assertEquals(KZ_LON, page.getDoubleExtra("spotLn", 0), 1e-9);
        assertEquals("1", page.getStringExtra("pointId"));
        HotScenicSpotsActivity spot = Robolectric.buildActivity(HotScenicSpotsActivity.class, page).setup().get();
        spot.findViewById(R.id.how_to_go_buttonLayout).performClick();
        Idle.until("the four transit searches", () -> shadowOf(spot).peekNextStartedActivity() != null);
        Intent results = shadowOf(spot).getNextStartedActivity();
        assertEquals(RouteResultActivity.class.getName(), results.getComponent().getClassName());
        // The start of the trip is BaiDLocation's address, not the my-location label used on the
        // main tab.
        assertEquals(BaiDLocation.getInstance().myAddress, results.getStringExtra("startAddress"));
        assertEquals(page.getStringExtra("addr"), results.getStringExtra("endAddress"));
        assertTrue(titles(plans(results, "searchListEbusTimeFirst")).contains("55路"));
        // The how-to-go search is stored in the history, with the spot's address as its end.
        assertEquals(page.getStringExtra("addr"), DbManager.getInstance(app).queryAllBusSearchHistoryRecord().get(0).getEndAddres());
        // The tap is counted asynchronously on the server, so the test waits for the count to rise
        // by exactly one.
        Idle.until("the counted tap", () -> clicksOfSpot("1") == clicks + 1);
    }

    /** J6: a spot's page shows that spot; its picture, tapped, opens the image viewer. */
    @Test
    public void hotSpotPageShowsTheSpotAndItsPictureOpens() throws Exception {
        host();
        GridView grid = (GridView) root.findViewById(R.id.bus_search_new_main_hotScenicsGridview);
        Idle.until("the hot spots", () -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        HotScenicSpotsActivity spot = Robolectric.buildActivity(HotScenicSpotsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView page = (WebView) spot.findViewById(R.id.hot_scenic_spot_webview);
        // Mailbox.page returns the HTML served for the URL the WebView last loaded. The spot's
        // name, address and picture are checked in that HTML.
        String html = Mailbox.page(shadowOf(page).getLastLoadedUrl());
        assertTrue(html.contains("<h1>宽窄巷子</h1>"));
        assertTrue(html.contains("四川省成都市青羊区长顺上街127号"));
        // Takes only the first img src. The viewer is then expected to get exactly that one URL.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
        assertTrue(img.find());
        String[] images = {img.group(1)};
        assertEquals("http://n2.transit-app.example/files/spot_kuanzhai.png", images[0]);
        ((ExternalInterface) shadowOf(page).getJavascriptInterface("imagelistner")).openImage(images, 0);
        Intent viewer = shadowOf(spot).getNextStartedActivity();
        assertEquals(TouchImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(images, viewer.getStringArrayExtra("url"));
    }

    // --- hosting, as MainActivity does ---

    private void host() throws Exception {
        // A bare FragmentActivity is enough to host the fragment. setup() takes it through create,
        // start and resume.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        SearchMainFragment fragment = SearchMainFragment.newInstance();
        Bundle bundle = new Bundle();
        // The fragment reads a "NoticeBean" argument. The key is set even though its value is
        // null.
        bundle.putSerializable("NoticeBean", null);
        fragment.setArguments(bundle);
        // commitNow adds the fragment synchronously, so getView on the next line already returns
        // its root.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        // Runs work posted to the main looper during creation before any test step.
        shadowOf(Looper.getMainLooper()).idle();
        // Several checks read BaiDLocation's address or latitude, so the test waits for a location
        // fix before any of them run.
        Idle.until("a location fix", () -> BaiDLocation.getInstance().myAddress != null);
    }

    /** Clicks a view of the fragment and returns the screen it started. */
    private Intent click(int id, Class<? extends Activity> screen) {
        root.findViewById(id).performClick();
        // Removes the started intent from the queue. A later call will not see it again.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands what a finished picker set back to the fragment, as the host does. */
    private void giveBack(Intent request, Activity picker) {
        assertTrue(picker.isFinishing());
        // receiveResult matches request to the request code it was started with. The fragment then
        // gets the picker's own result code and intent.
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks the end as the picker gives back a suggestion. */
    private void pickEnd(String name, double lat, double lon) {
        // Builds no picker screen. It answers the end picker directly with the same result code
        // and extra keys a real pick returns.
        Intent picker = click(R.id.bus_search_new_main_endAddressTv, RouteSearchActivity.class);
        shadowOf(host).receiveResult(picker, RouteSearchActivity.RESULT_CODE_BUS_SEARCH_MAIN_END,
                new Intent().putExtra("chooseAddressStr", name).putExtra("latitude", lat).putExtra("lontitude", lon));
    }

    private Intent search() throws Exception {
        root.findViewById(R.id.bus_search_new_main_searchBtn).performClick();
        return waitForResults();
    }

    private Intent waitForResults() throws Exception {
        // Waits with peek so the intent stays queued, then takes it with get.
        Idle.until("the four transit searches", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent results = shadowOf(host).getNextStartedActivity();
        assertEquals(RouteResultActivity.class.getName(), results.getComponent().getClassName());
        return results;
    }

    /** Opens the result screen and taps the time-first plan with that title. */
    private static RoutePlanActivity openPlan(Intent results, String title) {
        RouteResultActivity screen = Robolectric.buildActivity(RouteResultActivity.class, results).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.bus_search_new_line_main_listview1);
        // The title must be among the time-first list's rows. indexOf gives -1 otherwise.
        int row = titles(list).indexOf(title);
        // Clicks the row's parent layout, since that view opens the plan, rather than making an
        // item click on the list.
        list.getAdapter().getView(row, null, list).findViewById(R.id.bus_search_new_line_main_viewpager_item_parent).performClick();
        Intent planIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(RoutePlanActivity.class.getName(), planIntent.getComponent().getClassName());
        return Robolectric.buildActivity(RoutePlanActivity.class, planIntent).setup().get();
    }

    /** How often the server counted "how to go" for a spot. */
    private int clicksOfSpot(String pointId) throws Exception {
        // A one-slot array, so the anonymous callback can write the answer. null means no answer
        // yet.
        final String[] answer = {null};
        SearchApis.getDPoint(app, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                answer[0] = info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure "{}" is written, so the wait below still ends.
                answer[0] = "{}";
            }
        });
        Idle.until("the hot spots", () -> answer[0] != null);
        // Finds the spot whose "PointID" matches and returns its "ClickNum". If none matches, the
        // loop ends in an AssertionError.
        JSONArray spots = JSON.parseObject(answer[0]).getJSONArray("listDPoint");
        for (int i = 0; i < spots.size(); i++) {
            if (pointId.equals(spots.getJSONObject(i).getString("PointID"))) {
                return spots.getJSONObject(i).getIntValue("ClickNum");
            }
        }
        throw new AssertionError("no spot " + pointId);
    }

    // --- what the user sees ---

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.bus_search_choose_address_item_textview)).getText().toString();
    }

    private static void tapRow(ListView list, int position) {
        // Makes an item click with the position as the row ID. It reaches the list's item-click
        // listener, not a click on the row's own views.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Titles as shown on screen, read from each row's first title view, in list order.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.bus_search_new_line_main_viewpager_item_titleTv1)).getText().toString());
        }
        return titles;
    }

    /**
     * Titles taken from the plan beans in the result intent, for checks that do not need a screen.
     */
    private static List<String> titles(List<TransitRouteLineBean> plans) {
        List<String> titles = new ArrayList<String>();
        for (TransitRouteLineBean plan : plans) {
            titles.add(plan.getTitle());
        }
        return titles;
    }

    @SuppressWarnings("unchecked")
    private static List<TransitRouteLineBean> plans(Intent results, String key) {
        // The plan lists travel in the result intent as Serializable extras under keys such as
        // "searchListEbusTimeFirst".
        return (List<TransitRouteLineBean>) results.getSerializableExtra(key);
    }

    private static String stepText(ListView steps, int position, int id) {
        return ((TextView) steps.getAdapter().getView(position, null, steps).findViewById(id)).getText().toString();
    }

    private static int busRow(ListView steps) {
        for (int i = 0; i < steps.getAdapter().getCount(); i++) {
            // The first row whose bus part is visible is the bus step. If no row has one, an
            // AssertionError is thrown.
            if (steps.getAdapter().getView(i, null, steps).findViewById(R.id.line_item_bus).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        throw new AssertionError("no bus step");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> overlays(BaiduMap map) throws Exception {
        // Copies the map's private "overlays" list, so the caller loops over a snapshot even while
        // overlays are still being added.
        return new ArrayList<Object>((List<Object>) field(map, "overlays"));
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the owner's runtime class. An inherited field throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
