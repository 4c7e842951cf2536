/*
 * Exercises the stop board fragment. Its pager shows a lines page first: recommended lines for a
 * visitor, collected lines for a logged-in user. One page follows for each nearby station. host()
 * moves the default time zone so local time reads about noon, and @After restores it. logIn stores
 * or clears the user and token before each board is built. Other tests check that the add dialog
 * collects a searched direction, that failures arriving after the fragment is removed only toast,
 * that the progress strip draws with a bus at each of 19 stops, and that the guide closes on a
 * tap.
 */
package com.gallerel.chengdu.bashi.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.activity.discovery.DiscoveryTab;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.dzzp.activity.BusDzzpFragment;
import com.gallerel.chengdu.bashi.dzzp.activity.BusLineActivity;
import com.gallerel.chengdu.bashi.dzzp.elc.ui.MaskActivity;
import com.gallerel.chengdu.bashi.dzzp.view.LineProgressView;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.tool.enity.LineBean;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older stop board: recommended or collected lines, then one page per nearby station with its lines. */
@RunWith(RobolectricTestRunner.class)
public class BusDzzpFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreClock() {
        // host() changes the JVM-wide default zone, so it is restored here for later tests.
        TimeZone.setDefault(zone);
    }

    /** A visitor: the lines at the nearest station are recommended; the boards of the 5 nearest stations follow. */
    @Test
    public void visitorSeesRecommendedLinesAndTheNearbyBoards() throws Exception {
        // An empty id stores no user and an empty token, which makes a visitor.
        logIn("");
        BusDzzpFragment board = host();
        ViewPager pager = (ViewPager) board.getView().findViewById(R.id.pager);
        // Six pages: the lines page plus five station pages.
        Idle.until("the nearby boards", () -> pager.getAdapter().getCount() == 6);
        View lines = page(pager, 0);
        Idle.until("the recommended lines", () -> rows(lines, R.id.collection_list).getCount() == 4);
        assertEquals("推荐线路", text(lines, R.id.titlebar_title));

        // Page 1 is the nearest station, with its name and distance.
        View nearest = page(pager, 1);
        assertEquals("人民南路一段", text(nearest, R.id.nearby_station));
        assertEquals("距离193米", text(nearest, R.id.nearby_distance));
        ListAdapter boardLines = rows(nearest, R.id.nearby_list);
        Idle.until("the station's lines", () -> boardLines.getCount() == 4);
        // Position 2 of the wrapped adapter, not counting the list's header.
        View row = boardLines.getView(2, null, (ListView) nearest.findViewById(R.id.nearby_list));
        assertEquals("55", text(row, R.id.item_number));
        assertEquals("开往川大望江校区", text(row, R.id.item_to_station));
        // The row's detail area starts BusLineActivity with the LineBean as "bus" and the station
        // name as "step".
        row.findViewById(R.id.item_sub_detail_container).performClick();
        Intent open = shadowOf(board.getActivity()).getNextStartedActivity();
        assertEquals(BusLineActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("55", ((LineBean) open.getSerializableExtra("bus")).getLineName());
        assertEquals("人民南路一段", open.getStringExtra("step"));
    }

    /** Logged in: "add" searches a line, the ticked direction is collected and listed. */
    @Test
    public void addDialogCollectsTheTickedLine() throws Exception {
        logIn("u-board-home");
        BusDzzpFragment board = host();
        ViewPager pager = (ViewPager) board.getView().findViewById(R.id.pager);
        Idle.until("the nearby boards", () -> pager.getAdapter().getCount() == 6);
        View lines = page(pager, 0);
        assertEquals("我的公交", text(lines, R.id.titlebar_title));
        lines.findViewById(R.id.titlebar_add).performClick();
        // The add button opens the search dialog as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.searchview_text)).setText("");
        // An empty search is refused with the search_null toast.
        dialog.findViewById(R.id.searchview_search).performClick();
        assertEquals(app.getString(R.string.search_null), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.searchview_text)).setText("55");
        dialog.findViewById(R.id.searchview_search).performClick();
        ListView found = (ListView) dialog.findViewById(R.id.searchview_list);
        Idle.until("the lines found", () -> found.getAdapter().getCount() == 2);
        // The second direction is ticked, then confirmed with the OK button.
        View back = found.getAdapter().getView(1, null, found);
        assertEquals("川大望江校区 → 宽窄巷子", text(back, R.id.searchitem_to));
        back.findViewById(R.id.searchitem_check).performClick();
        dialog.findViewById(R.id.alert_ok).performClick();
        // The collected list then holds exactly that one line.
        Idle.until("the collected line", () -> rows(lines, R.id.collection_list).getCount() == 1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        View row = rows(lines, R.id.collection_list).getView(0, null, (ListView) lines.findViewById(R.id.collection_list));
        assertEquals("开往宽窄巷子", text(row, R.id.item_to_station));
    }

    /** Leaving the board before the stations' boards or a line search answer: each failure then only shows a message. */
    @Test
    public void failuresAfterLeavingTheBoardOnlyShowAMessage() throws Exception {
        logIn("u-board-home");
        // The latch holds the board-detail and line-search requests until the fragment has been
        // removed.
        CountDownLatch left = new CountDownLatch(1);
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Other requests go to the saved selector, so the station list still loads
                // normally.
                if (!uri.getPath().endsWith("/GetGetBusboardDetail") && !uri.getPath().endsWith("/selectLine")) {
                    return saved.select(uri);
                }
                try {
                    // Each held request waits here until the latch is released after removal.
                    left.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag rather than swallowing it.
                    Thread.currentThread().interrupt();
                }
                // Once released, the held requests go through DiscoveryTab.deadNetwork and fail.
                return DiscoveryTab.deadNetwork().select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            BusDzzpFragment board = host();
            ViewPager pager = (ViewPager) board.getView().findViewById(R.id.pager);
            Idle.until("the nearby boards", () -> pager.getAdapter().getCount() == 6);
            page(pager, 0).findViewById(R.id.titlebar_add).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.searchview_text)).setText("55");
            dialog.findViewById(R.id.searchview_search).performClick();
            // The fragment is removed synchronously before the latch is released, so every failure
            // arrives after it has left.
            board.getFragmentManager().beginTransaction().remove(board).commitNow();
            left.countDown();
            // Six toasts: five station boards plus one line search.
            Idle.until("the failures", () -> ShadowToast.shownToastCount() == 6);
        } finally {
            ProxySelector.setDefault(saved);
        }
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    /** A line with a bus at every one of the 19 stops ahead still draws its strip. */
    @Test
    public void aBusAtEveryStopAheadStillDraws() {
        LineProgressView progress = new LineProgressView(app);
        int[] stops = new int[19];
        for (int i = 0; i < stops.length; i++) {
            // Stops 0 to 18, one bus at each of the 19 stops.
            stops[i] = i;
        }
        progress.setProgressData(stops);
        // Laid out at 480 by 60 before drawing; the test passes if the draw throws nothing.
        progress.layout(0, 0, 480, 60);
        progress.draw(new Canvas(Bitmap.createBitmap(480, 60, Bitmap.Config.ARGB_8888)));
    }

    /** The board's first-run guide closes on a tap. */
    @Test
    public void guideClosesOnATap() {
        MaskActivity guide = Robolectric.buildActivity(MaskActivity.class).setup().get();
        guide.findViewById(R.id.msk1_click_imageview).performClick();
        // One tap on the image finishes the guide.
        assertTrue(guide.isFinishing());
    }

    /** Hosted in an activity, as the older main screen hosted its tab, at midday. */
    private BusDzzpFragment host() {
        // Minutes since UTC midnight, from 0 to 1439.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // Minutes to add to reach 12:00. UTC 03:30 gives 210, so the offset is (720−210+1440)%1440
        // = 510, or +8:30.
        long offset = (12 * 60 - utcMinute + 1440) % 1440;
        // Offsets of 720 or more become negative. UTC 20:00 gives 1200, an offset of 960, then
        // −480, which is −8:00 and puts local time at 12:00. Minutes are multiplied by 60000 for
        // milliseconds.
        TimeZone.setDefault(new SimpleTimeZone((int) ((offset >= 720 ? offset - 1440 : offset) * 60000), "Noon"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BusDzzpFragment board = new BusDzzpFragment();
        // commitNow, so the board's view exists when host() returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
        return board;
    }

    private void logIn(String userId) {
        // Clears all stored users first; a user is inserted only for a non-empty id.
        DbManager.getInstance(app).deleteUserAll();
        if (!userId.isEmpty()) {
            UserBean user = new UserBean();
            user.setUserID(userId);
            DbManager.getInstance(app).insertUser(user);
        }
        // The token is saved even when empty, and the bus-now-on value is always reset to empty.
        StorageUtil.saveToken(app, userId);
        StorageUtil.saveBusNowOn(app, "");
    }

    private static View page(ViewPager pager, int i) {
        // Each page's view comes from the pager adapter's getInstanceFragment.
        return ((BusDzzpFragment.SectionsPagerAdapter) pager.getAdapter()).getInstanceFragment(i).getView();
    }

    private static ListAdapter rows(View page, int listId) {
        // Unwraps the HeaderViewListAdapter, so counts and positions leave out headers and
        // footers.
        return ((HeaderViewListAdapter) ((ListView) page.findViewById(listId)).getAdapter()).getWrappedAdapter();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
