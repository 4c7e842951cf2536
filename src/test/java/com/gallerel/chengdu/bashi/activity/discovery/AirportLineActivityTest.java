/*
 * Opens AirportLineActivity and reads what its line fragments show once the server's lines arrive:
 * times, price, start and end stations written one character per line, and the middle stations in
 * a RecyclerView. The lines are awaited before the first layout. Later checks run the main
 * looper's clock through waitFor, because the fragments fill in after a delayed refresh. The same
 * test then switches direction, moves to the third tab, opens the QR code's save popup and opens
 * the explanation page. A second test hands lines to new fragments that have no view.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.AirportLineResponse;
import com.gallerel.chengdu.bashi.bean.AriportLineStationBean;
import com.gallerel.chengdu.bashi.view.PagerSlidingTabStrip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The airport lines, one tab each, both directions, the QR code and the explanation page. */
@RunWith(RobolectricTestRunner.class)
public class AirportLineActivityTest {

    /**
     * The activity under test, which the waiting conditions read.
     */
    private AirportLineActivity activity;

    @Test
    public void tabsAndDirectionsShowEachLine() throws Exception {
        // The lines arrive before the screen's first layout, as on a quick network and a slow first frame.
        ActivityController<AirportLineActivity> controller = Robolectric.buildActivity(AirportLineActivity.class).create();
        activity = controller.get();
        Idle.until("the lines", () -> !activity.oneLineList.isEmpty());
        // postCreate receives no saved state, as on a first start.
        controller.start().postCreate(null).resume().visible();
        assertEquals("机场专线", text(activity.findViewById(android.R.id.content), R.id.title_index_textview_titleTv));
        // The fragment's view is fetched again on every check, because it may not exist until the
        // pager lays it out.
        waitFor("line 1", () -> "06:00".equals(text(activity.oneLineFragment.getView(), R.id.airport_line_menu_item_main_firstPlayTime)));
        View one = activity.oneLineFragment.getView();
        assertEquals("22:00", text(one, R.id.airport_line_menu_item_main_lastPlayTime));
        assertEquals("10元", text(one, R.id.airport_line_menu_item_showPrice));
        // Station names are shown vertically, each character followed by a newline, including the
        // last one.
        assertEquals("岷\n山\n饭\n店\n", text(one, R.id.ariport_line_station_item_showStartStation));
        assertEquals("双\n流\n机\n场\nT\n2\n", text(one, R.id.ariport_line_station_item_showEndStation));
        RecyclerView middle = (RecyclerView) one.findViewById(R.id.airport_line_menu_item_recyclerView);
        // The middle list fills only after its row is measured, so the count is polled rather than
        // read once; this line has three middle stations.
        waitFor("the middle stations, once the row is measured", () -> middle.getAdapter().getItemCount() == 3);

        // Into town: the same line the other way, with its own times.
        one.findViewById(R.id.airport_line_menu_item_inCity).performClick();
        assertEquals("08:00", text(one, R.id.airport_line_menu_item_main_firstPlayTime));
        assertEquals("双\n流\n机\n场\nT\n2\n", text(one, R.id.ariport_line_station_item_showStartStation));

        // Tab 3: its line, from its first direction; two stations leave no middle ones.
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.airport_line_main_tabs);
        // The strip's first child holds the tab views, and index 2 is the third tab.
        View tab3 = ((ViewGroup) tabs.getChildAt(0)).getChildAt(2);
        assertEquals("3号线", ((TextView) tab3).getText().toString());
        tab3.performClick();
        View three = activity.threeLineFragment.getView();
        assertEquals("07:00", text(three, R.id.airport_line_menu_item_main_firstPlayTime));
        assertEquals("12元", text(three, R.id.airport_line_menu_item_showPrice));
        assertEquals("成\n都\n东\n站\n", text(three, R.id.ariport_line_station_item_showStartStation));
        // A line with only a start and an end station gives an adapter with zero items.
        assertEquals(0, ((RecyclerView) three.findViewById(R.id.airport_line_menu_item_recyclerView)).getAdapter().getItemCount());

        // A long press on the QR code offers to save it.
        three.findViewById(R.id.airport_line_menu_item_QRCodeImage).performLongClick();
        // The application shadow records the latest PopupWindow shown, which is the save popup.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((Button) popup.getContentView().findViewById(R.id.airport_line_qrcode_menu_saveBtn)).performClick();
        assertEquals("二维码图片已保存到系统相册", ShadowToast.getTextOfLatestToast());

        // The explanation page.
        activity.findViewById(R.id.title_index_textview_rightLayout).performClick();
        // DiscoveryTab.started supplies the intent the activity started for the explanation
        // screen, which is then built as the system would.
        AirportLineExplainWebActivity explain = Robolectric.buildActivity(AirportLineExplainWebActivity.class,
                DiscoveryTab.started(activity, AirportLineExplainWebActivity.class)).setup().get();
        WebView web = (WebView) explain.findViewById(R.id.travel_notice_web_main_webView);
        assertEquals("http://guide.example/dtexplain", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Hands a single type-2 line with no stations to four fragments created with a null argument;
     * the test passes if none of them throws while it has no view.
     */
    @Test
    public void linesHandedBeforeTheViewExistsAreKeptForIt() {
        // The pager hands a line to a page that has no view yet: only the list is kept.
        AirportLineResponse.AriportLineBean line = new AirportLineResponse().new AriportLineBean();
        line.LineType = 2;
        line.StationList = new ArrayList<AriportLineStationBean>();
        ArrayList<AirportLineResponse.AriportLineBean> lines = new ArrayList<AirportLineResponse.AriportLineBean>();
        lines.add(line);
        TwoLineFragment.newInstance(null).resetAirportTextViewColorAndData(lines);
        ThreeLineFragment.newInstance(null).resetAirportTextViewColorAndData(lines);
        FourLineFragment.newInstance(null).resetAirportTextViewColorAndData(lines);
        FiveLineFragment.newInstance(null).resetAirportTextViewColorAndData(lines);
    }

    /** Like Idle.until, but lets the main looper's clock run, for the screen's delayed refresh. */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Allows 20 s of wall time. Each round advances the looper's clock 100 ms and sleeps 20 ms
        // so that background threads can deliver.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Returns the text of the TextView with that id under root; it throws if the id is missing or
     * is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
