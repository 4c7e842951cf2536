/*
 * Walks the commuter-line reservation across four screens. The line list loads from the server,
 * and a line opens its detail screen with outbound and return buses. A chosen bus is reserved, and
 * the detail screen's result is handed back to the list by hand. The reserved line is then listed
 * for a month's ticket, and a reopened detail screen cancels the reservation. A second test checks
 * that a line with time type "-1" hides its submit button, and that a failed connection toasts the
 * no-network text. Lists with a header row are counted with Bz.data and indexed from 1.
 */
package com.gallerel.chengdu.bashi.bzbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.gallerel.chengdu.bashi.Idle;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.activity.BookedActivity;
import com.raldavia.bashi.bzbus.activity.BusOrderActivity;
import com.raldavia.bashi.bzbus.activity.DespeakDetialsActivity;
import com.raldavia.bashi.bzbus.activity.OrderOrBookActivity;
import com.raldavia.bashi.bzbus.bean.BusBuyBean;
import com.raldavia.bashi.bzbus.bean.BusOrderInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Custom bus, reserve a commuter line: pick a bus to work, reserve it, then cancel it. */
@RunWith(RobolectricTestRunner.class)
public class OrderOrBookActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Stores this class's user, replacing any stored user, before each test.
        Bz.logIn(app, "u-bz-reserve");
    }

    @Test
    public void reserveABusToWorkThenCancelIt() throws Exception {
        OrderOrBookActivity lines = Robolectric.buildActivity(OrderOrBookActivity.class).setup().get();
        ListView list = (ListView) lines.findViewById(R.id.order_or_book_main_listview);
        // The lines arrive from the network, so the test waits until the wrapped adapter has at
        // least one row.
        Idle.until("the lines", () -> Bz.data(list) > 0);
        assertEquals(2, Bz.data(list));
        // Position 1 is the first data row, because position 0 is the list's header.
        BusOrderInfoBean line = (BusOrderInfoBean) list.getItemAtPosition(1);
        assertEquals("定制1线", line.getLineNum());
        assertEquals("1", line.getTimeType());
        assertEquals(0, line.getIsOrdered());
        // The count before reserving, kept to show that it rises by exactly one.
        int reserved = line.getLineRvNum();

        // The first line (below the list's header row) opens its buses.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // This intent is kept and used again later to reopen the same line's details.
        Intent open = shadowOf(lines).getNextStartedActivity();
        assertEquals(DespeakDetialsActivity.class.getName(), open.getComponent().getClassName());
        DespeakDetialsActivity details = Robolectric.buildActivity(DespeakDetialsActivity.class, open).setup().get();
        ListView go = (ListView) details.findViewById(R.id.despeak_details_main_ListviewGo);
        // Two outbound buses and one return bus come from the server.
        Idle.until("the buses", () -> go.getAdapter().getCount() == 2);
        assertEquals(1, ((ListView) details.findViewById(R.id.despeak_details_main_ListviewBack)).getAdapter().getCount());
        Button submit = (Button) details.findViewById(R.id.despeak_details_main_submitBtn);
        assertEquals(View.VISIBLE, submit.getVisibility());

        // Nothing chosen: refused on the phone.
        submit.performClick();
        assertEquals(details.getString(R.string.toast_yuyue_submit), ShadowToast.getTextOfLatestToast());

        // Ticks the first outbound bus in its row view; the details screen then shows that bus's
        // label.
        go.getAdapter().getView(0, null, go).findViewById(R.id.despeak_details_main_item_go_isChoosed).performClick();
        assertEquals("1班", Bz.text(details, R.id.despeak_details_main_busLineGo));
        // The reset lets the wait below see only the reservation's answer.
        ShadowToast.reset();
        submit.performClick();
        Idle.until("the reservation", () -> ShadowToast.getLatestToast() != null);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // Once reserved, the submit button switches to the change label and the header text
        // changes with it.
        assertEquals(details.getString(R.string.btn_order_change), submit.getText().toString());
        assertEquals("您已预约线路", Bz.text(details, R.id.despesk_details_main_messageHeadTv));

        // Back on the list, the line shows as reserved by one more.
        details.findViewById(R.id.title_bar_backLayout).performClick();
        // The result is not delivered back by itself: the details' result intent goes to the list
        // with DespeakDetialsActivity.RESULT_CODE, and the list updates the line from it.
        shadowOf(lines).receiveResult(open, DespeakDetialsActivity.RESULT_CODE, shadowOf(details).getResultIntent());
        line = (BusOrderInfoBean) list.getItemAtPosition(1);
        assertEquals(1, line.getIsOrdered());
        assertEquals(reserved + 1, line.getLineRvNum());

        // The reserved line is the one offered first to order a month's ticket.
        Intent booked = new Intent(app, BookedActivity.class).putExtra("isorder", 1);
        // Started with "isorder" set to 1, the screen lists the lines offered for a month's
        // ticket.
        BookedActivity toOrder = Robolectric.buildActivity(BookedActivity.class, booked).setup().get();
        ListView bookedList = (ListView) toOrder.findViewById(R.id.order_buy_main_listview);
        // Exactly one line, the one just reserved.
        Idle.until("the reserved lines", () -> Bz.data(bookedList) == 1);
        assertEquals("定制1线", ((BusBuyBean) bookedList.getItemAtPosition(1)).getLineName());
        // Its countdown runs, though it is the last row (under ten lines the footer goes).
        View row = bookedList.getChildAt(bookedList.getChildCount() - 1);
        // The countdown text is read, then awaited until it changes, which proves the timer
        // updates the last row.
        String left = Bz.text(row, R.id.bus_buy_main_item1_showOrderStatus2);
        Idle.until("the countdown", () -> !left.equals(Bz.text(row, R.id.bus_buy_main_item1_showOrderStatus2)));
        // This button starts BusOrderActivity.
        toOrder.findViewById(R.id.look_other_bus_button).performClick();
        assertEquals(BusOrderActivity.class.getName(), shadowOf(toOrder).getNextStartedActivity().getComponent().getClassName());

        // Opened again, the server remembers it; cancelling it frees the bus.
        DespeakDetialsActivity again = Robolectric.buildActivity(DespeakDetialsActivity.class, open).setup().get();
        // The same intent as the first opening; this time the chosen bus comes from the server, so
        // the test waits for its label before clicking.
        Button cancel = (Button) again.findViewById(R.id.despeak_details_main_submitBtn);
        Idle.until("the reserved bus", () -> "1班".equals(Bz.text(again, R.id.despeak_details_main_busLineGo)));
        assertEquals(again.getString(R.string.btn_order_change), cancel.getText().toString());
        ShadowToast.reset();
        cancel.performClick();
        Idle.until("the cancellation", () -> ShadowToast.getLatestToast() != null);
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        // After cancelling, the button shows the submit label again and the header returns to its
        // pre-reservation text.
        assertEquals(again.getString(R.string.btn_submitOk), cancel.getText().toString());
        assertEquals("您将预约线路", Bz.text(again, R.id.despesk_details_main_messageHeadTv));
    }

    @Test
    public void aClosedLineCannotBeReservedAndNoNetworkIsSaid() throws Exception {
        OrderOrBookActivity lines = Robolectric.buildActivity(OrderOrBookActivity.class).setup().get();
        ListView list = (ListView) lines.findViewById(R.id.order_or_book_main_listview);
        Idle.until("the lines", () -> Bz.data(list) > 0);
        // Position 2, the second line, is closed (time type "-1").
        BusOrderInfoBean closed = (BusOrderInfoBean) list.getItemAtPosition(2);
        assertEquals("-1", closed.getTimeType());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        DespeakDetialsActivity details = Robolectric.buildActivity(DespeakDetialsActivity.class,
                shadowOf(lines).getNextStartedActivity()).setup().get();
        // INVISIBLE rather than GONE: the button is hidden but still takes its place in the
        // layout.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.despeak_details_main_submitBtn).getVisibility());

        ShadowToast.reset();
        // The default ProxySelector is swapped for Bz.deadNetwork, so every connection fails. It
        // is restored in finally, so later tests get the network back even if the wait fails.
        java.net.ProxySelector saved = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(Bz.deadNetwork());
        try {
            // A second list screen is built under the dead network, and its failure toast is
            // awaited.
            Robolectric.buildActivity(OrderOrBookActivity.class).setup();
            Idle.until("the failure", () -> ShadowToast.getLatestToast() != null);
        } finally {
            java.net.ProxySelector.setDefault(saved);
        }
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        // The first list screen, built before the failure, is still shown.
        assertTrue(lines.findViewById(R.id.order_or_book_main_listview).isShown());
    }
}
