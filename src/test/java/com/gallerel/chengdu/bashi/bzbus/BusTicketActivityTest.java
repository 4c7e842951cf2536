/*
 * Checks that the month's paid e-ticket appears as a QR code, and that three ways of opening it
 * show the same code: the home ticket tile, the ticket part of an order in my orders, and the
 * order page's ticket link. Before payment, the home mode shows the no-ticket message. After
 * BusBuyPayActivityTest.payForBusOne, it shows the line, station, month and bus. scan reads the
 * image with zxing; the first code read is kept and compared with the other two.
 */
package com.gallerel.chengdu.bashi.bzbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallerel.chengdu.bashi.Idle;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.activity.BusTicketActivity;
import com.raldavia.bashi.bzbus.activity.MyOrderActivity;
import com.raldavia.bashi.bzbus.activity.OrderDetialsActivity;
import com.raldavia.bashi.bzbus.bean.MyOrderListBean;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Custom bus, the e-ticket: the month's paid ticket as a QR code, from the home tile and from my orders. */
@RunWith(RobolectricTestRunner.class)
public class BusTicketActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePaidTicketShowsAsAQrCode() throws Exception {
        Bz.logIn(app, "u-bz-ticket");
        BusTicketActivity none = home();
        // The ticket answer arrives later, so the test waits for the no-ticket view to become
        // visible before reading its text.
        Idle.until("no ticket", () -> none.findViewById(R.id.bus_ticket_main_showNoMessage).getVisibility() == View.VISIBLE);
        assertEquals("无当月车票信息", Bz.text(none, R.id.bus_ticket_main_showNoMessage));

        BusBuyPayActivityTest.payForBusOne();
        BusTicketActivity ticket = home();
        Idle.until("the ticket", () -> ticket.findViewById(R.id.bus_ticket_main_layout1).getVisibility() == View.VISIBLE);
        Calendar now = Calendar.getInstance();
        assertEquals("定制1线", Bz.text(ticket, R.id.bus_ticket_main_showBusNmuber));
        assertEquals("华阳客运站", Bz.text(ticket, R.id.bus_ticket_main_showStartStation));
        // The month is shown counting from 1, while Calendar.MONTH counts from 0, hence the +1.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", Bz.text(ticket, R.id.bus_ticket_main_showTime));
        assertEquals("1车", Bz.text(ticket, R.id.bus_ticket_main_showCheCiGo));
        // "--" stands for the return trip, since payForBusOne chose only an outbound bus.
        assertEquals("--", Bz.text(ticket, R.id.bus_ticket_main_showCheCiBack));
        String code = scan(ticket);
        // Expects 32 upper-case hex digits; the decoded text itself is the failure message.
        assertTrue(code, code.matches("[0-9A-F]{32}"));

        // The same ticket from the order in my orders.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.my_order_main_listview);
        Idle.until("my orders", () -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.my_order_main_item_dianziTicketParent).performClick();
        Intent open = shadowOf(orders).getNextStartedActivity();
        // The order row's ticket part opens BusTicketActivity with FLAG_MY_ORDER, not the home
        // flag that home() uses.
        assertEquals(BusTicketActivity.FLAG_MY_ORDER, open.getIntExtra("flag", 0));
        BusTicketActivity fromOrder = Robolectric.buildActivity(BusTicketActivity.class, open).setup().get();
        Idle.until("the ticket", () -> fromOrder.findViewById(R.id.bus_ticket_main_layout1).getVisibility() == View.VISIBLE);
        assertEquals(code, scan(fromOrder));

        // And from the order's page, whose ticket link names the order.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrderDetialsActivity page = Robolectric.buildActivity(OrderDetialsActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        MyOrderListBean order = (MyOrderListBean) list.getItemAtPosition(0);
        WebView web = (WebView) page.findViewById(R.id.order_details_main_webView);
        assertEquals("http://h5.transit.example/MyOrderDetail?orderno=" + order.getOrderNo(), shadowOf(web).getLastLoadedUrl());
        // Passing the ticket link to the WebViewClient, as a tap inside the page would, makes the
        // order page start BusTicketActivity for that order id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.transit.example/GetTicket?orderid=" + order.getOrderId());
        BusTicketActivity fromPage = Robolectric.buildActivity(BusTicketActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Idle.until("the ticket", () -> fromPage.findViewById(R.id.bus_ticket_main_layout1).getVisibility() == View.VISIBLE);
        assertEquals(code, scan(fromPage));
    }

    /** Opened from the custom-bus home's ticket tile. */
    private BusTicketActivity home() {
        // FLAG_BASHI_MAIN selects the home-tile mode; the other two openings above use the intents
        // the app itself starts.
        Intent intent = new Intent(app, BusTicketActivity.class).putExtra("flag", BusTicketActivity.FLAG_BASHI_MAIN);
        return Robolectric.buildActivity(BusTicketActivity.class, intent).setup().get();
    }

    /** Reads the QR code shown, as a scanner at the bus door would. */
    private static String scan(BusTicketActivity ticket) throws Exception {
        // Only works while the ImageView holds a BitmapDrawable; any other drawable makes this
        // cast throw.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ticket.findViewById(R.id.bus_ticket_main_showEncode)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row, with the width as stride, and RGBLuminanceSource
        // turns them into grey levels; a 300×300 bitmap gives 90000 ints.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        // The picture is the code alone: without this hint zxing's detector misreads a few clean codes.
        Map<DecodeHintType, Object> pure = Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        // HybridBinarizer turns the grey levels into black and white; when no code is found,
        // decode throws, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), pure).getText();
    }
}
