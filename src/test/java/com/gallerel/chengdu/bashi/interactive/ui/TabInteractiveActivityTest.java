/*
 * Opens the news list screen under Robolectric and checks its two column tabs, each column's
 * articles, the headline banner, the hand-off to the news detail screen with the article's content
 * id, the back button, and that headlines still appear without a network. Rows are read from the
 * ListView currently shown in the news ViewFlow. row() skips that list's header views and returns
 * null until enough entries exist, which lets Idle.until poll it.
 */
package com.gallerel.chengdu.bashi.interactive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.discovery.DiscoveryTab;
import com.gallerel.chengdu.bashi.activity.interactive.NewsDetailActivity;
import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;
import com.gallerel.chengdu.bashi.interactive.view.TextRelativeLayout;
import com.gallerel.chengdu.bashi.interactive.view.ViewFlow;

import java.net.ProxySelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older news list (公交互动): its columns, headlines and articles, which open in the program's news detail. */
@RunWith(RobolectricTestRunner.class)
public class TabInteractiveActivityTest {

    @Test
    public void columnsListTheirArticlesWhichOpenInTheNewsDetail() throws Exception {
        TabInteractiveActivity activity = Robolectric.buildActivity(TabInteractiveActivity.class).setup().get();
        assertEquals("公交互动", ((TextView) activity.findViewById(R.id.activity_tab_interactive_layout_showTitle)).getText().toString());
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.mRadioGroup_content);
        ViewFlow banner = (ViewFlow) activity.findViewById(R.id.banner_flow);
        ViewFlow news = (ViewFlow) activity.findViewById(R.id.news_flow);
        // The tab strip and the first article row are awaited together before any text is read.
        Idle.until("the first column", () -> tabs.getChildCount() == 2 && row(news, 0) != null);
        assertEquals("公交故事", tab(tabs, 0));
        assertEquals("出行贴士", tab(tabs, 1));
        assertEquals("末班车上的师傅", text(row(news, 0), R.id.news_title));
        assertEquals("10", text(row(news, 0), R.id.news_favar));
        Idle.until("the headlines", () -> banner.getViewsCount() == 2);

        // The second column loads when its tab is tapped; its article opens in the news detail.
        tabs.getChildAt(1).performClick();
        // After the tap the shown list changes, so the wait checks for the second column's title
        // rather than any row.
        Idle.until("the second column", () -> row(news, 0) != null && "雨天乘车小贴士".equals(text(row(news, 0), R.id.news_title)));
        assertTrue(tabs.getChildAt(1).isSelected());
        ListView list = (ListView) news.getSelectedView();
        // The row is clicked at position 1, one past article index 0, as with a single header
        // view.
        list.performItemClick(row(news, 0), 1, 1);
        Intent detail = DiscoveryTab.started(activity, NewsDetailActivity.class);
        // Content id 102 is the clicked article, and the detail page loads a URL ending in
        // /content/102.
        assertEquals(102, ((RidingLookListResponse.InteractiveBean) detail.getSerializableExtra("interactive")).getContentID());
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.news_details_webview)).getLastLoadedUrl().endsWith("/content/102"));

        // A headline opens its article too; back closes the list.
        banner.getSelectedView().findViewById(R.id.banner_img).performClick();
        // The banner's current headline opens the same article, id 102.
        assertEquals(102, ((RidingLookListResponse.InteractiveBean) DiscoveryTab.started(activity, NewsDetailActivity.class)
                .getSerializableExtra("interactive")).getContentID());
        activity.findViewById(R.id.activity_tab_interactive_layout_backTv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutANetworkTheLastHeadlinesStillShow() throws Exception {
        // The first screen loads the headlines while the network works.
        ViewFlow online = (ViewFlow) Robolectric.buildActivity(TabInteractiveActivity.class).setup().get().findViewById(R.id.banner_flow);
        Idle.until("the headlines", () -> online.getViewsCount() == 2);
        ProxySelector saved = ProxySelector.getDefault();
        // The default proxy selector is process-wide, so it is restored in finally.
        ProxySelector.setDefault(DiscoveryTab.deadNetwork());
        try {
            TabInteractiveActivity offline = Robolectric.buildActivity(TabInteractiveActivity.class).setup().get();
            // Checked straight after setup, before any idling, so the two headlines are present
            // without a network answer.
            assertEquals(2, ((ViewFlow) offline.findViewById(R.id.banner_flow)).getViewsCount());
            Idle.until("the failure", () -> offline.getString(R.string.no_net).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    /** The row view of the first article of the shown column, or null while it has none. */
    private static View row(ViewFlow news, int i) {
        ListView list = (ListView) news.getSelectedView();
        // The adapter must hold more than i + 2 entries; for i = 0 that means at least three
        // before the row counts as present.
        if (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= i + 2) {
            return null;
        }
        // Adding the header count lets i index the articles alone.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String tab(LinearLayout tabs, int i) {
        return ((TextRelativeLayout) tabs.getChildAt(i)).getTextView().getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
