package com.gallerel.chengdu.bashi.activity.discovery;

import static com.gallerel.chengdu.bashi.activity.discovery.BusActiveActivityTest.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.gallerel.chengdu.bashi.Accounts;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.activity.personal.LettoryActivity;
import com.gallerel.chengdu.bashi.activity.personal.PointTaskActivity;
import com.gallerel.chengdu.bashi.bean.PointsBeanResponse;

import java.net.URLDecoder;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bus activity's lottery: the server's draw for the user, kept and paid with points; its share, earning points, a stale login. */
@RunWith(RobolectricTestRunner.class)
public class LettoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LettoryActivity lottery;
    private WebView web;

    /**
     * Runs both before and after every test, so no login carries into a test or out of it.
     */
    @Before
    @After
    public void logout() {
        DiscoveryTab.logout(app);
    }

    /** The lottery of activity 7 as BusActiveDetailsActivity opens it; returns the page it loads. */
    private String open() throws Exception {
        // The field always holds the newest instance, so tap() and DiscoveryTab.started act on the
        // screen opened last; setup() takes the activity through create, start and resume.
        lottery = Robolectric.buildActivity(LettoryActivity.class, new Intent(app, LettoryActivity.class)
                .putExtra("actionUrl", "http://hv5.transit.example/activity/lottery").putExtra("lotteryId", "7")).setup().get();
        web = (WebView) lottery.findViewById(R.id.lettory_main_webview);
        // The activity only hands the WebView a URL, so the page's HTML is fetched again from that
        // same URL for the assertions.
        return Mailbox.page(shadowOf(web).getLastLoadedUrl());
    }

    private void tap(String link) {
        // Calls the client the activity installed directly, so each bashigo link is handled by the
        // activity's own routing, as a link tapped inside the page would be.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    @Test
    public void theDrawTakesTheLotteryPointsOnceIsKeptAndShared() throws Exception {
        Accounts.logIn("rongcheng", "bus123456");
        String page = open();
        String share = link(page, "bashigo://ShareMoment?");
        // The prize is the text after the first '=' of the share link, URL-decoded as UTF-8, so
        // this only works while that link carries a single parameter.
        String prize = URLDecoder.decode(share.substring(share.indexOf('=') + 1), "UTF-8");
        assertTrue(prize, Arrays.asList("公交卡充值10元", "巴适公交帆布袋", "熊猫公仔").contains(prize));
        // 120 points less the lottery's 100.
        String earn = link(page, "bashigo://EarnPoints?");
        assertEquals("bashigo://EarnPoints?points=20", earn);
        // The next visit shows the kept draw and takes nothing more.
        page = open();
        assertEquals(share, link(page, "bashigo://ShareMoment?"));
        assertEquals(earn, link(page, "bashigo://EarnPoints?"));

        // The tap goes to the second instance, because open() replaced the lottery field.
        tap(share);
        Intent shared = DiscoveryTab.started(lottery, ShareBusActivity.class);
        assertEquals(6, shared.getIntExtra("flag", 0));
        assertEquals("我在巴适公交APP抽到" + prize + "，大家一起玩起来！", shared.getStringExtra("shareContent"));
        tap(earn);
        Intent points = DiscoveryTab.started(lottery, PointTaskActivity.class);
        // The points screen gets the balance as a serialized PointsBeanResponse, and it must equal
        // the 20 carried by the EarnPoints link.
        assertEquals(20, ((PointsBeanResponse) points.getSerializableExtra("mPointsBean")).getCurrentPoints());
    }

    @Test
    public void withTooFewPointsNothingIsDrawn() throws Exception {
        Accounts.logInNewUser();
        String page = open();
        assertFalse(page, page.contains("bashigo://ShareMoment"));
        // With no draw, the page still offers earning points, with a balance of 0.
        assertEquals("bashigo://EarnPoints?points=0", link(page, "bashigo://EarnPoints?"));
    }

    @Test
    public void aStaleLoginLogsInAgain() throws Exception {
        // A token of "stale" makes the page offer LoginAgain; tapping it must start LoginActivity
        // and finish the lottery.
        DiscoveryTab.login(app, "10001", "stale");
        tap(link(open(), "bashigo://LoginAgain"));
        DiscoveryTab.started(lottery, LoginActivity.class);
        assertTrue(lottery.isFinishing());
    }
}
