/*
 * Drives RidingLookActivity under Robolectric through its list. It checks the rows of the combined
 * list and that tapping a row starts NewsDetailActivity, MediaActivity or OneDrawActivity with the
 * extras read back here. It checks that a row's label, or a label in the popup picker, reloads the
 * list with that label's rows and sets the header text. It also checks that an offline start shows
 * a retry row that reloads. Every helper reads the activity and list fields that open() sets, so
 * open() must run first. Row indexes given to the helpers count content rows only and are shifted
 * past the list's header views.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.interactive.NewsDetailActivity;
import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;
import com.gallerel.chengdu.bashi.view.FlowlayoutTags;
import com.gallerel.chengdu.bashi.view.XListView;

import java.net.ProxySelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** "Ride and look": the contents of every label, the labels' own lists, and the screens a row opens. */
@RunWith(RobolectricTestRunner.class)
public class RidingLookActivityTest {

    /**
     * Replaced on each open(); row(), rows(), click() and started() all read it through list or
     * directly.
     */
    private RidingLookActivity activity;
    private XListView list;

    @Test
    public void labelsSwitchTheListAndRowsOpenTheirScreens() throws Exception {
        open();
        // Loading finishes after setup returns, so the test waits for the four content rows
        // instead of reading the adapter at once.
        Idle.until("the contents", () -> rows() == 4);
        assertEquals("成都的街头", text(0, R.id.ridinglook_item_title_textview));
        assertEquals("一听", text(0, R.id.ridinglook_item_class_textview));
        assertEquals("末班车上的师傅", text(3, R.id.ridinglook_item_title_textview));
        assertEquals("公交故事", text(3, R.id.ridinglook_item_class_textview));
        // Read right after the first load, before any click can raise another toast.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // An article opens the article screen with its row.
        click(3);
        Intent article = started(NewsDetailActivity.class);
        // The article row is expected to carry flag 9; the bean itself travels as a Serializable
        // extra.
        assertEquals(9, article.getIntExtra("flag", 0));
        RidingLookListResponse.InteractiveBean bean = (RidingLookListResponse.InteractiveBean) article.getSerializableExtra("interactive");
        assertEquals(101, bean.getContentID());
        // The URL is the failure message, so a wrong URL shows up in the test report.
        assertTrue(bean.getUrl(), bean.getUrl().endsWith("/content/101"));

        // A song of the general list opens one-listen with its content id.
        click(0);
        Intent listen = started(MediaActivity.class);
        assertEquals(1, listen.getIntExtra("listenID", 0));
        assertEquals("成都的街头", listen.getStringExtra("title"));

        // A row's label shows that label's own list: the songs, each opening one-listen with its own id.
        row(0).findViewById(R.id.ridinglook_item_class_textview).performClick();
        // The count alone would not show which list is loaded, so the title of row 1 is checked as
        // well.
        Idle.until("the songs", () -> rows() == 2 && "早班车".equals(text(1, R.id.ridinglook_item_title_textview)));
        assertEquals("一听", text(1, R.id.ridinglook_item_class_textview));
        // The header's right text shows the label whose list is on screen.
        assertEquals("一听", ((TextView) activity.findViewById(R.id.list_header_rightTv)).getText().toString());
        click(1);
        assertEquals(2, started(MediaActivity.class).getIntExtra("listenID", 0));

        // The label picker: "一画" lists the pictures, a picture opens one-draw; "全部" goes back to everything.
        FlowlayoutTags tags = (FlowlayoutTags) picker().findViewById(R.id.discovery_popup_flowLayout);
        // Labels fill the flow layout after the popup opens, so the test waits for all four; index
        // 1 is the one asserted as "一画" just below.
        Idle.until("the labels", () -> tags.getChildCount() == 4);
        tags.getChildAt(1).performClick();
        assertEquals("一画", ((TextView) activity.findViewById(R.id.list_header_rightTv)).getText().toString());
        Idle.until("the pictures", () -> rows() == 2 && "春熙路的早晨".equals(text(1, R.id.ridinglook_item_title_textview)));
        assertEquals("一画", text(1, R.id.ridinglook_item_class_textview));
        click(1);
        Intent draw = started(OneDrawActivity.class);
        assertEquals(2, draw.getIntExtra("drawID", 0));
        assertEquals("春熙路的早晨", draw.getStringExtra("title"));
        // picker() clicks the header again, so the popup is reopened before "全部" is pressed.
        picker().findViewById(R.id.discovery_class_all_textview).performClick();
        Idle.until("everything again", () -> rows() == 4);
    }

    /**
     * Opens the label popup by clicking the header's right layout and returns the newest popup's
     * content; the isShowing check fails here if the click opened nothing.
     */
    private View picker() {
        activity.findViewById(R.id.list_header_rightLayout).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void withoutNetworkTheListShowsTheRetryRow() throws Exception {
        // The default ProxySelector is process-wide, so it is saved and put back in finally;
        // otherwise later tests would run with DiscoveryTab.deadNetwork()'s selector.
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(DiscoveryTab.deadNetwork());
        try {
            open();
            Idle.until("the no-network row", () -> row(0).findViewById(R.id.exception_button) != null);
        } finally {
            ProxySelector.setDefault(saved);
        }
        // By now the saved selector is back, so the retry click is expected to load the four rows.
        row(0).findViewById(R.id.exception_button).performClick();
        Idle.until("the contents", () -> rows() == 4);
    }

    private void open() {
        // setup() runs the activity through its start-up lifecycle, which starts the first load.
        activity = Robolectric.buildActivity(RidingLookActivity.class).setup().get();
        list = (XListView) activity.findViewById(R.id.riding_look_listview);
    }

    private ListAdapter adapter() {
        return list.getAdapter();
    }

    /** Content rows (the adapter shows one placeholder row while loading, empty or offline). */
    private int rows() {
        // The list adapter's count includes the header and footer views, so both are subtracted.
        int count = adapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        // Example: count 1 whose only row has no title view is the placeholder, so 0 is returned;
        // count 1 with a title is one real row.
        return count == 1 && row(0).findViewById(R.id.ridinglook_item_title_textview) == null ? 0 : count;
    }

    private View row(int i) {
        // With null as convertView, the adapter builds a fresh row view each call.
        int p = i + list.getHeaderViewsCount();
        return adapter().getView(p, null, (ViewGroup) list);
    }

    private String text(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    private void click(int i) {
        int p = i + list.getHeaderViewsCount();
        // Position and id are both passed as the shifted position p.
        list.performItemClick(row(i), p, p);
    }

    private Intent started(Class<?> screen) {
        // The lookup of the started screen is shared with DiscoveryTab.
        return DiscoveryTab.started(activity, screen);
    }
}
