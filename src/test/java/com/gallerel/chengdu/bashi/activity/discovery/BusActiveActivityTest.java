package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.activity.interactive.NewsDetailActivity;
import com.gallerel.chengdu.bashi.activity.personal.LettoryActivity;
import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;
import com.gallerel.chengdu.bashi.db.DbManager;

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

/** The bus activities page, an activity's details, its lottery after the login is checked, and its share. */
@RunWith(RobolectricTestRunner.class)
public class BusActiveActivityTest {

    /**
     * The list page: both the URL the list screen must load and the page whose links the tests
     * read.
     */
    private static final String ACTIVITIES = "http://hv5.transit.example/activity";
    /**
     * Appears as the url parameter of the detail and share URLs and as the lottery's actionUrl.
     */
    private static final String LOTTERY = "http://hv5.transit.example/activity/lottery";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before and after each test, so no login crosses from one test into the next.
     */
    @Before
    @After
    public void logout() {
        DiscoveryTab.logout(app);
    }

    @Test
    public void activityOpensItsLotteryOnceTheLoginIsCheckedAndIsShared() throws Exception {
        BusActiveActivity list = Robolectric.buildActivity(BusActiveActivity.class,
                new Intent(app, BusActiveActivity.class).putExtra("url", ACTIVITIES)).setup().get();
        assertEquals("巴士活动", ((TextView) list.findViewById(R.id.word_header_titleTv)).getText().toString());
        WebView web = (WebView) list.findViewById(R.id.active_details_webview);
        // getLastLoadedUrl shows that the screen passed its extra to loadUrl unchanged.
        assertEquals(ACTIVITIES, shadowOf(web).getLastLoadedUrl());
        // The tap on the lottery activity of the page the screen loaded.
        String link = link(Mailbox.page(ACTIVITIES), "bashigo://ActivityDetail?id=7&");
        // Calling the client directly is what a tap on the link would do; the link carries
        // whatever the page puts after id=7&.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        Intent detail = DiscoveryTab.started(list, BusActiveDetailsActivity.class);
        // The whole bashigo link is passed on unchanged as the url extra.
        assertEquals(link, detail.getStringExtra("url"));

        // The controller is kept so that pause().resume() after each login change runs the
        // screen's resume with the new state, as happens when returning from the login screen.
        ActivityController<BusActiveDetailsActivity> controller = Robolectric.buildActivity(BusActiveDetailsActivity.class, detail).setup();
        BusActiveDetailsActivity details = controller.get();
        assertEquals("乘公交抽大奖", ((TextView) details.findViewById(R.id.word_header_titleTv)).getText().toString());
        WebView page = (WebView) details.findViewById(R.id.active_details_webview);
        // From id 7 the details screen loads activitydetail with op=1, with the lottery URL
        // appended unescaped as the last parameter.
        assertEquals("http://hv5.transit.example/activity/activitydetail?id=7&op=1&url=" + LOTTERY, shadowOf(page).getLastLoadedUrl());
        // The Join link is read from the page the details screen actually loaded.
        String join = link(Mailbox.page(shadowOf(page).getLastLoadedUrl()), "bashigo://Join");

        // Logged out, taking part asks for a login.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, join);
        // Logged out, the tap only starts the login screen.
        DiscoveryTab.started(details, LoginActivity.class);

        // A stale token is refused and asks for a login again.
        DiscoveryTab.login(app, "10002", "stale");
        controller.pause().resume();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, join);
        // The expiry is found only after a server round trip, so the test waits for that exact
        // toast text.
        Idle.until("the refusal", () -> "登录已过期，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        DiscoveryTab.started(details, LoginActivity.class);

        // Logged in for real, the lottery opens with the activity.
        DiscoveryTab.logIn(app, "13800000002", "ride2016");
        controller.pause().resume();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, join);
        // The lottery also starts after a network round trip. peekNextStartedActivity leaves the
        // intent queued, so started() below can still read and check it.
        Idle.until("the lottery", () -> shadowOf(details).peekNextStartedActivity() != null);
        Intent lottery = DiscoveryTab.started(details, LettoryActivity.class);
        assertEquals(LOTTERY, lottery.getStringExtra("actionUrl"));
        // The id from the detail link becomes the lotteryId extra.
        assertEquals("7", lottery.getStringExtra("lotteryId"));
        LettoryActivity lotteryPage = Robolectric.buildActivity(LettoryActivity.class, lottery).setup().get();
        String loaded = shadowOf((WebView) lotteryPage.findViewById(R.id.lettory_main_webview)).getLastLoadedUrl();
        // The lottery screen loads LOTTERY + "?param=" with a non-empty value after it; on
        // failure, the message shows the loaded URL.
        assertTrue(loaded, loaded.startsWith(LOTTERY + "?param=") && loaded.length() > (LOTTERY + "?param=").length());

        // Share: the share screen with the activity.
        details.findViewById(R.id.word_header_rightLayout).performClick();
        // The header's right layout is the share button.
        Intent share = DiscoveryTab.started(details, ShareBusActivity.class);
        assertEquals(9, share.getIntExtra("flag", 0));
        assertEquals("7", share.getStringExtra("activeId"));
        // Sharing uses op=2 where viewing used op=1; the rest of the URL is the same.
        assertEquals("http://hv5.transit.example/activity/activitydetail?id=7&op=2&url=" + LOTTERY, share.getStringExtra("shareUrl"));
    }

    @Test
    public void aPictureActivityOpensItsArticle() throws Exception {
        DiscoveryTab.login(app, "10002", "t");
        // Link id=8 is read from the list page and handed straight to the details screen without
        // going through the list screen.
        String article = link(Mailbox.page(ACTIVITIES), "bashigo://ActivityDetail?id=8&");
        BusActiveDetailsActivity details = Robolectric.buildActivity(BusActiveDetailsActivity.class,
                new Intent(app, BusActiveDetailsActivity.class).putExtra("url", article)).setup().get();
        WebView page = (WebView) details.findViewById(R.id.active_details_webview);
        // The Read link is given directly rather than read from the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bashigo://Read");
        Intent open = DiscoveryTab.started(details, NewsDetailActivity.class);
        assertEquals(9, open.getIntExtra("flag", 0));
        // The article comes as a Serializable InteractiveBean under the interactive extra.
        RidingLookListResponse.InteractiveBean bean = (RidingLookListResponse.InteractiveBean) open.getSerializableExtra("interactive");
        assertEquals(101, bean.getContentID());
        // Its url starts with the content path for id 101 plus a param query.
        assertTrue(bean.getUrl(), bean.getUrl().startsWith("http://hv5.transit.example/content/101?param="));
    }


    /** The first link of the page's html that starts with start, as a tap hands it to the screen. */
    static String link(String html, String start) {
        Matcher m = Pattern.compile("href=\"(" + Pattern.quote(start.replace("&", "&amp;")) + "[^\"]*)\"").matcher(html);
        // A missing link fails with the whole page as the message.
        assertTrue(html, m.find());
        // Unescaped back to the form a tap hands to the client.
        return m.group(1).replace("&amp;", "&");
    }
}
