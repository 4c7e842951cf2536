/*
 * Drives the line details screen under Robolectric. Each test opens it with the intent extras its
 * callers pass, waits for the station list adapter to appear, then checks the station list, the
 * header row, the real-time head, collecting, the change notice and the login prompt. The helpers
 * read state straight from views: stations() takes names from the adapter items, waitingIndex()
 * scans freshly built rows for the visible position mark, and header() builds row 0 of a second
 * list. Steps that depend on a server answer hand their condition to Idle.until instead of
 * asserting at once. Before each test, the token, refresh time and a static flag are reset.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.NoticeMaskWebViewActivity;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean.ElectronStationListBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A line's stations with real-time buses, collecting it, its change notice, and the login its reminders ask first. */
@RunWith(RobolectricTestRunner.class)
public class ElectronLineDetailsActivityTest {

    /**
     * The application context; it is used for storage and for registering the broadcast receiver,
     * so it does not depend on any one activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOutWithoutAutoRefresh() {
        // A refresh time of -1 and an empty token set the baseline this method is named for. Tests
        // that need a login save their own token after this runs.
        StorageUtil.saveRefreshTime(context, -1);
        StorageUtil.saveToken(context, "");
        // A static field, so it is reset by hand; a value left by an earlier test in the same
        // process would otherwise still be there.
        ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
    }

    /** J8 from a collected line (flag 10): stations with the waiting one marked, real time, refresh, tapping a station. */
    @Test
    public void collectedLineShowsStationsWithRealTimeRefreshesAndTakesATappedStation() throws Exception {
        // Flag 10 with the collectionStation extra. 人民北路 is at index 0 and 人民南路一段 at index 4 of
        // the 10 stations, so the waiting mark is expected on row 4.
        ElectronLineDetailsActivity activity = open("1路", 1, "collectionStation", "人民南路一段", "1005", 10);
        assertEquals("1路", text(activity, R.id.electron_header_right_imageview_titleTv));
        assertEquals(10, stations(activity).size());
        assertEquals("人民北路", stations(activity).get(0));
        assertEquals(4, waitingIndex(activity));
        // header() builds row 0 of the outer list; that row carries the start and end station
        // labels checked next.
        View header = header(activity);
        assertEquals("人民北路", ((TextView) header.findViewById(R.id.electron_header_startStationTv)).getText().toString());
        assertEquals("火车南站", ((TextView) header.findViewById(R.id.electron_header_endStationTv)).getText().toString());
        // The first real-time answer must arrive before the refresh is tested, or the refresh wait
        // could be satisfied by this first answer.
        waitForRealTime(activity);

        ((TextView) activity.findViewById(R.id.electron_line_details_main_headview_stationNumberTv)).setText("");
        // The station number text was blanked just before this click, so the next wait can only
        // pass once the refresh writes it again.
        activity.findViewById(R.id.electron_header_refreshDataLayout).performClick();
        waitForRealTime(activity);

        ListView list = (ListView) activity.findViewById(R.id.electron_header_listView);
        ((TextView) activity.findViewById(R.id.electron_line_details_main_headview_stationNumberTv)).setText("");
        // The tapped row is built by the adapter itself and handed to performItemClick with
        // position and id 7. The position mark then moves to index 7, and the head text, which was
        // blanked again, must be refilled for the new station.
        list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
        assertEquals(7, waitingIndex(activity));
        waitForRealTime(activity);
    }

    /** J8 from a nearby line tag (flag 20), then change direction: the stations reverse and the waiting station stays. */
    @Test
    public void nearbyTagOpensTheLineAndChangeDirectionReversesIt() throws Exception {
        // Flag 20 uses the locationStation extra instead of collectionStation; on 55路 the waiting
        // station 人民南路一段 is at index 3.
        final ElectronLineDetailsActivity activity = open("55路", 1, "locationStation", "人民南路一段", "55004", 20);
        List<String> way = stations(activity);
        assertEquals(3, waitingIndex(activity));

        activity.findViewById(R.id.electron_header_changeDirectionLayout).performClick();
        // The direction change counts as done once station 0 is the other terminus, 川大望江校区.
        Idle.until("the other direction", () -> "川大望江校区".equals(stations(activity).get(0)));
        List<String> back = new ArrayList<String>(stations(activity));
        Collections.reverse(back);
        // Reversing the return list must give back the outbound list exactly, so both directions
        // must list the same stops in mirror order.
        assertEquals(way, back);
        // The waiting station keeps its name across the direction change, while its index may
        // differ.
        assertEquals("人民南路一段", stations(activity).get(waitingIndex(activity)));
        waitForRealTime(activity);
    }

    /** J13: 55路's header row offers its change notice, which opens the notice page at its link. */
    @Test
    public void lineChangeNoticeOpensTheNoticePage() throws Exception {
        ElectronLineDetailsActivity activity = open("55路", 1, "collectionStation", "人民公园", "55003", 10);
        // The change notice lives in the header row, so it is looked up in the view built by
        // header() and not in the activity.
        View notice = header(activity).findViewById(R.id.electron_header_lineChangedParent);
        assertEquals(View.VISIBLE, notice.getVisibility());
        notice.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeMaskWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The link is passed as the message so a failing suffix check prints the whole URL.
        assertTrue(page.getStringExtra("linkUrl"), page.getStringExtra("linkUrl").endsWith("/notice/line55"));
        // The text that Mailbox.page returns for the link must carry the detour sentence, so the
        // link has to point at the 55路 notice.
        assertTrue(Mailbox.page(page.getStringExtra("linkUrl"))
                .contains("55路往川大望江校区方向临时绕行"));

        // 1路 has no change notice, so its header row keeps the view GONE.
        ElectronLineDetailsActivity plain = open("1路", 1, "collectionStation", "人民南路一段", "1005", 10);
        assertEquals(View.GONE, header(plain).findViewById(R.id.electron_header_lineChangedParent).getVisibility());
    }

    /** J9 as a visitor: collecting and uncollecting go to the local table; leaving tells the main screen. */
    @Test
    public void visitorCollectIsKeptLocallyAndLeavingAnnouncesIt() throws Exception {
        // Line type 2 with no saved token, so collecting is expected to use the local visitor
        // table.
        ElectronLineDetailsActivity activity = open("16路", 2, "collectionStation", "春熙路", "16104", 10);
        DbManager db = DbManager.getInstance(activity);
        // The local query uses the bare name "16" and type 2, while the intent carried "16路".
        assertFalse(db.queryVisitorCollectLineByLineNameAndLineType("16", 2));
        // The first click collects and the second uncollects. After each click the label must
        // switch between the two string resources, and the table must follow.
        activity.findViewById(R.id.electron_header_busCollectLayout).performClick();
        assertTrue(db.queryVisitorCollectLineByLineNameAndLineType("16", 2));
        assertEquals("春熙路", db.queryAllVisitorCollectLine().get(0).getCollectionStation());
        assertEquals(activity.getString(R.string.electron_bus_collected), text(activity, R.id.electron_header_busCollectTv));
        activity.findViewById(R.id.electron_header_busCollectLayout).performClick();
        assertFalse(db.queryVisitorCollectLineByLineNameAndLineType("16", 2));
        assertEquals(activity.getString(R.string.electron_bus_collect), text(activity, R.id.electron_header_busCollectTv));

        final List<Intent> heard = new ArrayList<Intent>();
        // Registered on the application context before the back click, so the broadcast sent while
        // the screen finishes is heard.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.gallerel.chengdu.bashi.lineDetails.collect"));
        activity.findViewById(R.id.electron_header_right_imageview_backLayout).performClick();
        // Idling the main looper delivers the pending broadcast before the receiver's list is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Exactly one broadcast, not one for each of the two collect clicks before it.
        assertEquals(1, heard.size());
    }

    /** J9 logged in: the collect goes to the server, a reopened page shows it collected, and uncollect removes it. */
    @Test
    public void loggedInCollectIsKeptByTheServer() throws Exception {
        // The token is made unique with nanoTime, so collections stored on the server under
        // earlier tokens cannot show up here.
        StorageUtil.saveToken(context, "t2-" + System.nanoTime());
        final ElectronLineDetailsActivity activity = open("1路", 2, "collectionStation", "天府广场", "1107", 10);
        final String collected = activity.getString(R.string.electron_bus_collected);
        activity.findViewById(R.id.electron_header_busCollectLayout).performClick();
        // The label changes only after the server round trip, so the test waits on it instead of
        // reading it at once.
        Idle.until("the collect", () -> collected.equals(text(activity, R.id.electron_header_busCollectTv)));
        assertEquals("线路收藏成功", ShadowToast.getTextOfLatestToast());

        // A second screen for the same line must read the collected state back from the server.
        final ElectronLineDetailsActivity again = open("1路", 2, "collectionStation", "天府广场", "1107", 10);
        assertEquals(collected, text(again, R.id.electron_header_busCollectTv));
        again.findViewById(R.id.electron_header_busCollectLayout).performClick();
        // The uncollect is also a server call; its toast marks the end, and only then is the label
        // checked.
        Idle.until("the uncollect", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(again.getString(R.string.electron_bus_collect), text(again, R.id.electron_header_busCollectTv));
        // A third fresh screen proves the server no longer holds the line, not just that the label
        // changed locally.
        assertEquals(again.getString(R.string.electron_bus_collect),
                text(open("1路", 2, "collectionStation", "天府广场", "1107", 10), R.id.electron_header_busCollectTv));
    }

    /** J14, login-first branch: the alarm button of a logged-out user asks for a login. */
    @Test
    public void alarmButtonLoggedOutStartsLoginForResult() throws Exception {
        ElectronLineDetailsActivity activity = open("1路", 1, "collectionStation", "人民南路一段", "1005", 10);
        activity.findViewById(R.id.electron_header_alarmRemindingLayout).performClick();
        // Logged out by the @Before reset, the alarm click must start a login for a result and not
        // any alarm screen.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(LoginActivity.REQUEST_CODE_LOGIN_ELECTRON, login.requestCode);
        // Default 0 makes this fail if the REQUEST_KEY extra is missing, not only if it differs.
        assertEquals(LoginActivity.REQUEST_CODE_LOGIN_ELECTRON, login.intent.getIntExtra(LoginActivity.REQUEST_KEY, 0));
    }

    /** Errors: a line the server doesn't know shows its message; collecting without a network only asks to check it. */
    @Test
    public void unknownLineAndNoNetworkShowMessages() throws Exception {
        // Built directly instead of through open(), which would wait forever for an adapter that
        // an unknown line never gets. It carries no gpsNumber extra and uses flag 40.
        Intent intent = new Intent().putExtra("lineName", "999路").putExtra("lineType", 1)
                .putExtra("locationStation", "").putExtra("flag", 40);
        final ElectronLineDetailsActivity unknown =
                Robolectric.buildActivity(ElectronLineDetailsActivity.class, intent).setup().get();
        // Any toast ends the wait; its exact text is checked on the next line.
        Idle.until("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有找到线路“999”", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) unknown.findViewById(R.id.electron_header_listView)).getAdapter());

        ElectronLineDetailsActivity activity = open("16路", 1, "collectionStation", "人民公园", "16004", 10);
        // With no active network info, connectivity reports offline. The collect click must then
        // only toast check_network: nothing goes into the local table and the label stays as it
        // was.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.electron_header_busCollectLayout).performClick();
        assertEquals(activity.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        assertFalse(DbManager.getInstance(activity).queryVisitorCollectLineByLineNameAndLineType("16", 1));
        assertEquals(activity.getString(R.string.electron_bus_collect), text(activity, R.id.electron_header_busCollectTv));
    }

    /** Opens the details the way its caller does and waits until the stations are listed. */
    private static ElectronLineDetailsActivity open(String lineName, int lineType, String stationKey, String station,
            String gpsNumber, int flag) throws Exception {
        // stationKey lets the caller choose between the collectionStation and locationStation
        // extras that the flags expect.
        Intent intent = new Intent().putExtra("lineName", lineName).putExtra("lineType", lineType)
                .putExtra(stationKey, station).putExtra("gpsNumber", gpsNumber).putExtra("flag", flag);
        final ElectronLineDetailsActivity activity =
                Robolectric.buildActivity(ElectronLineDetailsActivity.class, intent).setup().get();
        // The adapter is set only once stations have been loaded, so a non-null adapter marks the
        // end of loading.
        Idle.until(lineName + "'s stations", () -> ((ListView) activity.findViewById(R.id.electron_header_listView)).getAdapter() != null);
        return activity;
    }

    private static List<String> stations(ElectronLineDetailsActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.electron_header_listView)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is cast to ElectronStationListBean and its station field is read.
            names.add(((ElectronStationListBean) adapter.getItem(i)).station);
        }
        return names;
    }

    /** The row that carries the "my position" mark. */
    private static int waitingIndex(ElectronLineDetailsActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.electron_header_listView);
        int found = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            int[][] marks = {
                    {R.id.line_detail_item_new_layout_top, R.id.line_detail_item_new_layout_top_myPostionImg},
                    {R.id.line_detail_item_new_layout_middle, R.id.line_detail_item_new_layout_middle_myPostionImg},
                    {R.id.line_detail_item_new_layout_bottom, R.id.line_detail_item_new_layout_bottom_myPostionImg}};
            for (int[] mark : marks) {
                if (row.findViewById(mark[0]).getVisibility() == View.VISIBLE
                        && row.findViewById(mark[1]).getVisibility() == View.VISIBLE) {
                    assertEquals("one waiting station", -1, found);
                    found = i;
                }
            }
        }
        return found;
    }

    private static View header(ElectronLineDetailsActivity activity) {
        // This is busline_swipelistview, a different list from electron_header_listView; its row 0
        // is the header with the terminals and the notice.
        ListView list = (ListView) activity.findViewById(R.id.busline_swipelistview);
        return list.getAdapter().getView(0, null, list);
    }

    /** Waits until the head shows the real-time state of the waiting station. */
    private static void waitForRealTime(final ElectronLineDetailsActivity activity) throws Exception {
        // A non-empty station number text marks the arrival of real-time data; the data layout
        // must then be visible as well.
        Idle.until("real time", () -> !TextUtils.isEmpty(text(activity, R.id.electron_line_details_main_headview_stationNumberTv)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.electron_line_details_main_headview_hasDataLayout).getVisibility());
    }

    private static String text(ElectronLineDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
