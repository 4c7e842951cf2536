/*
 * Opens FindLostThingsActivity with a url extra and checks that it loads the lost list, that the
 * page Mailbox.page serves contains the expected rows, and that link taps load in the same
 * WebView. Back is expected to step back through the view's history and to close the screen only
 * when no earlier page is left. Because the shadow keeps no history of its own loads, the test
 * pushes each page itself. With no active network, the screen instead shows the retry view inside
 * the WebView and loads nothing. A retry after the network returns loads the plain list URL and
 * hides that view.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The lost-and-found page lists the lost items; its links open in place and Back walks back through them. */
@RunWith(RobolectricTestRunner.class)
public class FindLostThingsActivityTest {

    /**
     * The list URL; items are this URL with an id query.
     */
    private static final String LOST = "http://discovery.example/found/lost";

    @Test
    public void linksOpenInPlaceAndBackWalksBackBeforeClosing() throws Exception {
        FindLostThingsActivity activity = open(LOST);
        assertEquals("失物招领", ((TextView) activity.findViewById(R.id.word_header_titleTv)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.active_details_webview);
        assertEquals(LOST, shadowOf(web).getLastLoadedUrl());
        String html = Mailbox.page(LOST);
        // The first row's href: the list URL with ?id=1.
        String item = LOST + "?id=1";
        assertTrue(html.contains("<tr><td><a href=\"" + item + "\">黑色折叠雨伞</a></td><td>55路</td><td>2016-06-02</td><td>55路公交车队调度室</td></tr>"));
        assertTrue(html.contains(">天府通卡</a></td>"));

        // The shadow keeps no history of its own loads: each page the view loads is recorded as WebView would.
        shadowOf(web).pushEntryToHistory(LOST);
        // Given an http link, the client is expected to load it in the same view rather than start
        // another screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, item);
        assertEquals(item, shadowOf(web).getLastLoadedUrl());
        // Now the history holds two entries: the list and the item.
        shadowOf(web).pushEntryToHistory(item);
        assertTrue(Mailbox.page(item).contains("<h1>黑色折叠雨伞</h1><p>线路：55路</p><p>拾到日期：2016-06-02</p><p>认领地点：55路公交车队调度室</p>"));
        // With an earlier page in the history, Back goes back instead of finishing.
        back(activity);
        // After going back, the view's current entry is the list page again.
        assertEquals(LOST, web.getOriginalUrl());
        assertFalse(activity.isFinishing());
        // With only one entry left, Back closes the screen.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheRetryViewReloadsTheLostPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the screen treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Opened with an extra query that the reload after the retry is expected to drop.
        FindLostThingsActivity activity = open(LOST + "?from=found");
        WebView web = (WebView) activity.findViewById(R.id.active_details_webview);
        // The retry button lives inside the WebView's own view hierarchy.
        View retry = web.findViewById(R.id.exception_button);
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        // Offline, nothing is loaded.
        assertEquals(null, shadowOf(web).getLastLoadedUrl());

        // Restores the earlier network info, or a connected Wi-Fi one if there was none.
        shadowOf(cm).setActiveNetworkInfo(online != null ? online
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        retry.performClick();
        // The retry loads LOST without the ?from=found query.
        assertEquals(LOST, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
    }

    private static FindLostThingsActivity open(String url) {
        return Robolectric.buildActivity(FindLostThingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindLostThingsActivity.class).putExtra("url", url)).setup().get();
    }

    private static void back(FindLostThingsActivity activity) {
        // A down and then an up event, as a real key press sends, whichever of the two the screen
        // acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
