package com.gallerel.chengdu.bashi.bzbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alipay.android.app.lib.yibao.YiBaoPayWebView;
import com.alipay.android.app.sdk.AliPay;
import com.gallerel.chengdu.bashi.Idle;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.activity.BusBuyDetailActivity;
import com.raldavia.bashi.bzbus.activity.BusBuyPayActivity;
import com.raldavia.bashi.bzbus.activity.BusCycleActivity;
import com.raldavia.bashi.bzbus.activity.BusOrderActivity;
import com.raldavia.bashi.bzbus.activity.MyOrderActivity;
import com.raldavia.bashi.bzbus.activity.SoapActivity;
import com.raldavia.bashi.bzbus.bean.MyOrderListBean;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Custom bus, buy a month's ticket: choose a bus, agree to the terms and pay (the billing stand-in answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class BusBuyPayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        // A second reset alongside the one in payForBusOne, so no test starts with payments
        // answered as paid.
        AliPay.paidForTests = false;
    }

    @Test
    public void anUnpaidOrderStaysToBePaid() throws Exception {
        Bz.logIn(app, "u-bz-unpaid");
        BusBuyPayActivity pay = toPayScreen();
        // Prices are per weekday of the current month: 6.0 full, 1.0 off and 5.0 paid. A month
        // with 22 weekdays, for example, expects 132.00, -22.00 and 110.00.
        int days = weekdaysThisMonth();
        // These expected strings are formatted in the locale restored after toPayScreen, while the
        // screen itself was built under GERMANY; they match only if the screen writes a point.
        assertEquals(String.format("原价：%.2f元", 6.0 * days), Bz.text(pay, R.id.source_price));
        assertEquals(String.format("优惠：-%.2f元", 1.0 * days), Bz.text(pay, R.id.discount_price));
        assertEquals(String.format("实付：%.2f元", 5.0 * days), Bz.text(pay, R.id.in_fact_price));

        // The terms and the month's running dates.
        pay.findViewById(R.id.soap_textview).performClick();
        assertEquals(SoapActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        pay.findViewById(R.id.bus_run_date_layout).performClick();
        // The date tile starts BusCycleActivity, and building it from that intent shows the URL
        // its web view loads; the month is written counting from 1, while Calendar.MONTH counts
        // from 0.
        BusCycleActivity cycle = Robolectric.buildActivity(BusCycleActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        Calendar now = Calendar.getInstance();
        assertEquals("http://h5.transit.example/runcycle?lineid=101&year=" + now.get(Calendar.YEAR) + "&month="
                + (now.get(Calendar.MONTH) + 1) + "&outcarid=2001&backcarid=0&userid=u-bz-unpaid",
                shadowOf((WebView) cycle.findViewById(R.id.bus_cycle_webview)).getLastLoadedUrl());

        Button payButton = (Button) pay.findViewById(R.id.goto_pay_btn);
        // The pay button stays disabled until the terms checkbox is ticked; the next lines show
        // that ticking it is enough to enable it.
        assertFalse("the terms come first", payButton.isEnabled());
        ((CheckBox) pay.findViewById(R.id.soap_checkbox)).setChecked(true);
        assertTrue(payButton.isEnabled());
        payButton.performClick();
        // With paidForTests false, the payment answers unpaid; the screen then shows that toast,
        // keeps its sure_pay label and stays open.
        Idle.until("the payment's answer", () -> "用户中途取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(pay.getString(R.string.sure_pay), payButton.getText().toString());
        assertFalse(pay.isFinishing());
        // paidLogged looks for the paid-callback log line, which an unpaid answer must not
        // produce.
        assertFalse("not marked paid", paidLogged());

        // By bank card: the YiBao page is opened, and its answer is unpaid too.
        pay.findViewById(R.id.p2).performClick();
        payButton.performClick();
        Intent bank = shadowOf(pay).getNextStartedActivity();
        assertEquals(YiBaoPayWebView.class.getName(), bank.getComponent().getClassName());
        YiBaoPayWebView page = Robolectric.buildActivity(YiBaoPayWebView.class, bank).setup().get();
        WebView web = (WebView) page.findViewById(R.id.yibao_webView);
        // Clearing the label first means that a sure_pay text seen afterwards must have been set
        // again by the return URL's handling, not left over from before.
        payButton.setText("");
        // Calls the page's WebViewClient directly with the return URL, as if the page had
        // redirected there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://service.example/BashiGoService/YiBaoPay/return");
        assertEquals(pay.getString(R.string.sure_pay), payButton.getText().toString());
        assertFalse(pay.isFinishing());

        // The line now has an order waiting for its payment.
        BusBuyDetailActivity again = Robolectric.buildActivity(BusBuyDetailActivity.class, pay.getIntent().setClass(app,
                BusBuyDetailActivity.class).putExtra("flag", 2)).setup().get();
        Idle.until("the order to pay", () -> "现在支付".equals(Bz.text(again, R.id.buy_details_main_submitBtn)));
        assertEquals("1车", Bz.text(again, R.id.buy_details_main_busLineGo));
    }

    @Test
    public void aPaidOrderIsMarkedPaidAndListed() throws Exception {
        Bz.logIn(app, "u-bz-paid");
        // Logs in first, because the purchase is made for whoever is logged in.
        payForBusOne();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.my_order_main_listview);
        // Each test logs in its own user, so this list should hold only the order just paid.
        Idle.until("my orders", () -> list.getAdapter().getCount() == 1);
        MyOrderListBean order = (MyOrderListBean) list.getItemAtPosition(0);
        assertEquals("定制1线", order.getRouteID());
        assertEquals("1车", order.getOnCarName());
        assertTrue(order.getOrderNo().startsWith("DZ"));
    }

    /** Pays for bus 1 of 定制1线 with the billing stand-in set to paid, until the app has told the server. */
    static void payForBusOne() throws Exception {
        // Clearing the log first makes paidLogged report only this payment, not a line left by an
        // earlier call.
        ShadowLog.clear();
        BusBuyPayActivity pay = toPayScreen();
        // The flag is set only after the pay screen is built, and the finally block clears it even
        // when a wait fails.
        AliPay.paidForTests = true;
        try {
            ((CheckBox) pay.findViewById(R.id.soap_checkbox)).setChecked(true);
            pay.findViewById(R.id.goto_pay_btn).performClick();
            // Both waits are needed: the screen finishing shows that the payment succeeded, but
            // only the log line shows that the server was told.
            Idle.until("the payment", pay::isFinishing);
            assertEquals(pay.getString(R.string.pay_success), Bz.text(pay, R.id.goto_pay_btn));
            Idle.until("the order marked paid", BusBuyPayActivityTest::paidLogged);
        } finally {
            AliPay.paidForTests = false;
        }
    }

    /** From the lines to order, 定制1线's first bus to work, to the payment screen. */
    private static BusBuyPayActivity toPayScreen() throws Exception {
        BusOrderActivity lines = Robolectric.buildActivity(BusOrderActivity.class).setup().get();
        ListView list = (ListView) lines.findViewById(R.id.bus_order_main_listview);
        // Waits until Bz.data counts two lines. performItemClick needs a row view, so getView
        // builds a fresh one for position 1.
        Idle.until("the lines", () -> Bz.data(list) == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(lines).getNextStartedActivity();
        BusBuyDetailActivity detail = Robolectric.buildActivity(BusBuyDetailActivity.class, open).setup().get();
        ListView go = (ListView) detail.findViewById(R.id.buy_details_main_ListviewGo);
        Idle.until("the buses", () -> go.getAdapter().getCount() == 2);
        Button submit = (Button) detail.findViewById(R.id.buy_details_main_submitBtn);
        assertEquals("确定订购", submit.getText().toString());
        // Bus 2 is sold out: it cannot be chosen.
        assertEquals(View.INVISIBLE, go.getAdapter().getView(1, null, go).findViewById(R.id.buy_detail_select_button).getVisibility());
        submit.performClick();
        assertEquals("请您至少选择一个车次", ShadowToast.getTextOfLatestToast());

        go.getAdapter().getView(0, null, go).findViewById(R.id.buy_detail_select_button).performClick();
        assertEquals("1车", Bz.text(detail, R.id.buy_details_main_busLineGo));
        submit.performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // right after.
        Idle.until("the discount", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(BusBuyPayActivity.class.getName(), payIntent.getComponent().getClassName());
        // On a phone that writes decimals with a comma, the prices still come out, and are sent, with a point.
        Locale locale = Locale.getDefault();
        // The pay screen is built under a locale that writes decimals with a comma. The old
        // default is restored in finally, so the caller's expected prices and later tests use the
        // locale they started with.
        Locale.setDefault(Locale.GERMANY);
        try {
            return Robolectric.buildActivity(BusBuyPayActivity.class, payIntent).setup().get();
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The app logs the server's answer once it has told it the order is paid. */
    static boolean paidLogged() {
        // Any INFO item containing the phrase counts; the logs hold everything since the last
        // ShadowLog.clear.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.INFO && item.msg.contains("支付成功的回调")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts Monday to Friday in the current month by stepping a Calendar from the 1st until the
     * month changes. A 30-day month that starts on a Saturday, for example, gives 20, since days
     * 29 and 30 fall on a weekend.
     */
    static int weekdaysThisMonth() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int n = 0;
        // The loop compares only the month field, so it stops on the first day of the next month;
        // Calendar.add carries December over into the next year.
        while (c.get(Calendar.MONTH) == month) {
            int d = c.get(Calendar.DAY_OF_WEEK);
            n += d == Calendar.SATURDAY || d == Calendar.SUNDAY ? 0 : 1;
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return n;
    }
}
