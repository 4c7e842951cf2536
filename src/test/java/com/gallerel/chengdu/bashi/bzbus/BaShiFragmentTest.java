/*
 * Hosts the custom-bus home fragment in a bare FragmentActivity and checks where its tiles lead in
 * three states: logged out, logged in with no ticket, and after a month's ticket is paid. Server
 * answers arrive later, so each step waits with Idle.until for a visible sign before it clicks.
 * Every state gets a fresh host from host(). The order of steps matters: Bz.logIn must come before
 * BusBuyPayActivityTest.payForBusOne, which buys the ticket for the logged-in user.
 */
package com.gallerel.chengdu.bashi.bzbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.activity.BaShiFragment;
import com.raldavia.bashi.bzbus.activity.BusOrderActivity;
import com.raldavia.bashi.bzbus.activity.BusTicketActivity;
import com.raldavia.bashi.bzbus.activity.LineEnlistActivity;
import com.raldavia.bashi.bzbus.activity.OrderOrBookActivity;
import com.raldavia.bashi.bzbus.activity.RecommandActivity;
import com.raldavia.bashi.bzbus.activity.TravelDemandActivity;
import com.raldavia.bashi.bzbus.bean.BeginTimeInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The custom-bus home (the old "bashi" tab): banners from the server, counts, and the screen each tile opens. */
@RunWith(RobolectricTestRunner.class)
public class BaShiFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bannersCountsAndTiles() throws Exception {
        // Clearing the token and the user table starts the test logged out, whatever earlier tests
        // left in the shared application.
        StorageUtil.saveToken(app, "");
        DbManager.getInstance(app).deleteUserAll();
        // The last answer kept had no banners: the home still opens.
        StorageUtil.saveDZGJImageData(app, "{\"status\":101,\"adData\":[]}");
        FragmentActivity host = host();
        ViewPager banner = (ViewPager) host.findViewById(R.id.bus_autoviewpager);
        // Polls until the banner adapter holds two pages, the sign that the server's banners have
        // replaced the empty cached list.
        Idle.until("the banners", () -> banner.getAdapter().getCount() == 2);
        assertEquals("定制公交：一人一座，直达上班地", Bz.text(host, R.id.title_textview));
        // Logged out, a tile asks to log in; the travel-demand survey is open to all.
        host.findViewById(R.id.bashi_main_orderLayout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.bashi_main_submitDemandLayout).performClick();
        assertEquals(TravelDemandActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A banner opens its page.
        View page = (View) banner.getAdapter().instantiateItem((ViewGroup) banner, 1);
        page.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(RecommandActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://h5.transit.example/dzbus/guide", ((BeginTimeInfoBean) open.getSerializableExtra("active")).getDetailUrl());

        // From here on the user is logged in, so the same tiles lead to the ordering screens
        // instead of the login screen.
        Bz.logIn(app, "u-bz-home");
        FragmentActivity home = host();
        // That count view shows "0" until this user's counts have loaded, so anything else means
        // the answer has arrived.
        Idle.until("the counts", () -> !"0".equals(Bz.text(home, R.id.bashi_main_orderNumberTv_ten)));
        home.findViewById(R.id.bashi_main_orderLayout).performClick();
        assertEquals(OrderOrBookActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.bashi_main_bookLayout).performClick();
        assertEquals(BusOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.bashi_main_ticketLayout).performClick();
        // With no paid ticket for this month, the ticket tile only shows a toast and starts no
        // screen.
        assertEquals("您没有订购本月定制公交", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.bashi_main_partakeEnlistLayout).performClick();
        assertEquals(LineEnlistActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With this month's ticket paid, the ticket tile opens it.
        BusBuyPayActivityTest.payForBusOne();
        FragmentActivity paid = host();
        // The ticket label turning orange is the sign that the fragment has learned of the paid
        // ticket; only then is the click checked.
        Idle.until("the ticket tile", () -> paid.getResources().getColor(R.color.orange) == ((android.widget.TextView) paid.findViewById(R.id.bashi_main_ticketTv)).getCurrentTextColor());
        paid.findViewById(R.id.bashi_main_ticketLayout).performClick();
        assertEquals(BusTicketActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    /** The tab, hosted as the old main screen hosted it. */
    private FragmentActivity host() {
        // setup() runs the activity through create, start and resume, so it is live before the
        // fragment is added.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be looked up as soon as this
        // returns; android.R.id.content is the activity's root frame.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BaShiFragment.newInstance()).commitNow();
        return host;
    }
}
