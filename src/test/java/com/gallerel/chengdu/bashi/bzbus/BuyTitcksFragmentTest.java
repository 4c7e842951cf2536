/*
 * Drives the ticket tab, hosted in a bare FragmentActivity, through Robolectric. With no card
 * searched, the balance reads zero and a record row is refused with a toast. A searched card
 * number fills in the balance and ride counts, and each of the list's three rows then starts its
 * own screen. The @Before hook clears the preferences file, so each test starts with no remembered
 * card. Each test builds its host through host(), reads views with Bz.text and waits on network
 * answers with Idle.until before asserting.
 */
package com.gallerel.chengdu.bashi.bzbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BuyTitcksConsumeRecordActivity;
import com.gallerel.chengdu.bashi.activity.BuyTitcksFragment;
import com.gallerel.chengdu.bashi.activity.BuyTitcksNfcActivity;
import com.gallerel.chengdu.bashi.activity.BuyTitcksRechargeRecordActivity;
import com.gallerel.chengdu.bashi.activity.personal.RechargeShopActivity;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old ticket screens: a bus card's balance and rides left, its recharge and consumption records. */
@RunWith(RobolectricTestRunner.class)
public class BuyTitcksFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noCardYet() {
        // commit() rather than apply() writes the cleared file before the test builds its host.
        // Without the clear, the card from one test shows at once in the next, and the "0.00"
        // assertions fail.
        app.getSharedPreferences("bashigongjiao_cd", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void aCardsBalanceAndRecords() throws Exception {
        FragmentActivity host = host();
        assertEquals("0.00", Bz.text(host, R.id.buy_titcks_main_showRemaindMoney));
        ListView rows = (ListView) host.findViewById(R.id.buy_titcks_main_listview);
        // Three rows, used below by position: 0 starts the recharge shop, 1 the recharge records
        // and 2 the consumption records.
        assertEquals(3, rows.getAdapter().getCount());
        // No card has been searched yet, so a record row shows the card-number toast instead of
        // starting a screen.
        click(rows, 1);
        assertEquals(host.getString(R.string.idCard_msg), ShadowToast.getTextOfLatestToast());

        ((EditText) host.findViewById(R.id.search_bar_edt)).setText("51000001");
        host.findViewById(R.id.search_bar_searchLayout).performClick();
        // The balance arrives after the search answer, so the test waits for it before reading the
        // month and ride fields.
        Idle.until("the balance", () -> "36.5".equals(Bz.text(host, R.id.buy_titcks_main_showRemaindMoney)));
        // Calendar months are zero-based, so the label is compared with MONTH plus one; in March
        // MONTH is 2 and the label reads "3".
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), Bz.text(host, R.id.buy_titcks_main_showMonth1));
        assertEquals("42", Bz.text(host, R.id.buy_titcks_main_showTimes1));
        assertEquals("60", Bz.text(host, R.id.buy_titcks_main_showTimes2));

        click(rows, 2);
        Intent consume = shadowOf(host).getNextStartedActivity();
        assertEquals(BuyTitcksConsumeRecordActivity.class.getName(), consume.getComponent().getClassName());
        BuyTitcksConsumeRecordActivity records = Robolectric.buildActivity(BuyTitcksConsumeRecordActivity.class, consume).setup().get();
        // The record page is loaded with the searched card number, the balance 36.5 and the rides
        // 42 as query parameters.
        assertEquals("http://h5.busapp.example/consumption?idCard=51000001&rM=36.5&rT=42", loaded(records, R.id.buy_titcks_consume_record_main_webView));
        click(rows, 1);
        BuyTitcksRechargeRecordActivity recharges = Robolectric.buildActivity(BuyTitcksRechargeRecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("http://h5.busapp.example/topup?idCard=51000001&rM=36.5&rT=42", loaded(recharges, R.id.buy_titcks_recharge_record_main_webView));
        click(rows, 0);
        assertEquals(RechargeShopActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The card is remembered: the next time the tab opens it shows its balance at once.
        FragmentActivity again = host();
        assertEquals("51000001", Bz.text(again, R.id.search_bar_edt));
        Idle.until("the balance", () -> "36.5".equals(Bz.text(again, R.id.buy_titcks_main_showRemaindMoney)));

        // The NFC screen is only checked to open with its title.
        BuyTitcksNfcActivity nfc = Robolectric.buildActivity(BuyTitcksNfcActivity.class).setup().get();
        assertEquals(nfc.getString(R.string.nfc), Bz.text(nfc, R.id.title_bar_textview));
    }

    @Test
    public void anUnknownOrMissingCardIsRefused() throws Exception {
        FragmentActivity host = host();
        host.findViewById(R.id.search_bar_searchLayout).performClick();
        // An empty search field is refused with the same card-number toast as the record row.
        assertEquals(host.getString(R.string.idCard_msg), ShadowToast.getTextOfLatestToast());
        ((EditText) host.findViewById(R.id.search_bar_edt)).setText("59999999");
        // The reset lets the wait below see only the toast from this search.
        ShadowToast.reset();
        host.findViewById(R.id.search_bar_searchLayout).performClick();
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        // The refusal message names the searched card number and the result code, and the balance
        // stays at "0.00".
        assertEquals("未查询到卡号59999999的信息  结果码为：104", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", Bz.text(host, R.id.buy_titcks_main_showRemaindMoney));
    }

    /** The tab, hosted as the old main screen hosted it. */
    private FragmentActivity host() {
        // commitNow adds the fragment synchronously, so its views exist as soon as host() returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BuyTitcksFragment.newInstance()).commitNow();
        return host;
    }

    private static void click(ListView rows, int position) {
        // The adapter's own row view is passed as the clicked view, with the position also used as
        // the id, so the item listener sees the index.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    private static String loaded(android.app.Activity page, int webView) {
        // The shadow records the last URL handed to the WebView.
        return shadowOf((android.webkit.WebView) page.findViewById(webView)).getLastLoadedUrl();
    }
}
