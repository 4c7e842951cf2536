package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean;
import com.gallerel.chengdu.bashi.bean.MoreBusInfoResponse;

import java.net.ProxySelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The buses coming to the waiting station, beyond the nearest one. */
@RunWith(RobolectricTestRunner.class)
public class MoreBusInfoActivityTest {

    /**
     * The application context is needed both by the ElectronApis calls and to build the intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsEveryComingBusOrWhyNoneComes() throws Exception {
        MoreBusInfoActivity activity = open("1005");
        assertEquals("1路", text(activity, R.id.electron_header_right_imageview_titleTv));
        assertEquals("人民南路一段", text(activity, R.id.more_bus_main_stationTv));
        assertEquals("人民北路", text(activity, R.id.more_bus_main_startStationTv));
        assertEquals("火车南站", text(activity, R.id.more_bus_main_endStationTv));
        ListView list = (ListView) activity.findViewById(R.id.more_bus_main_listView);
        View none = activity.findViewById(R.id.more_bus_main_no_dist_parent);
        // Either outcome ends the wait: a visible list with rows, or a visible no-bus panel. &&
        // binds tighter than ||, so the list needs both conditions.
        Idle.until("the buses", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0 || none.getVisibility() == View.VISIBLE);

        // The answer depends on the clock: buses on the way (extcode 3/4) or a message (1 waiting, 2 finished).
        MoreBusInfoResponse answer = moreBus("1005");
        if (answer.getExtcode() == 3 || answer.getExtcode() == 4) {
            // With extcode 3 or 4 there is one row per bus in the response, and the first row is
            // labelled 最近1辆 and carries the response's first bus number.
            assertEquals(answer.getList().size(), list.getAdapter().getCount());
            View first = list.getAdapter().getView(0, null, list);
            assertEquals("最近1辆", ((TextView) first.findViewById(R.id.more_bus_main_item_nearestBusTv)).getText().toString());
            assertEquals(answer.getList().get(0).getBusno(), ((TextView) first.findViewById(R.id.more_bus_main_item_busNumberTv)).getText().toString());
        } else {
            assertEquals(View.VISIBLE, none.getVisibility());
            // With any other extcode, 1 shows 等待发车 and every other value shows 已收班, while the
            // refresh hint stays hidden.
            assertEquals(answer.getExtcode() == 1 ? "等待发车" : "已收班", text(activity, R.id.bus_status_msg_textview));
            assertEquals(View.GONE, activity.findViewById(R.id.please_refresh_textview).getVisibility());
        }
    }

    @Test
    public void stationOffTheLineShowsTheEmptyPanelAndNoNetworkTheRetryView() throws Exception {
        MoreBusInfoActivity activity = open("9999");
        View none = activity.findViewById(R.id.more_bus_main_no_dist_parent);
        Idle.until("the refusal", () -> none.getVisibility() == View.VISIBLE);
        // For a station off the line the list is hidden rather than shown empty.
        assertEquals(View.GONE, activity.findViewById(R.id.more_bus_main_listView).getVisibility());

        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(ElectronLineDetailsMapActivityTest.deadNetwork());
        try {
            // The header's right layout triggers a reload, which fails here because the dead
            // ProxySelector is in place.
            activity.findViewById(R.id.electron_header_right_imageview_rightLayout).performClick();
            // The DynamicBox around the list shows its exception (retry) view.
            View retry = ((ViewGroup) activity.findViewById(R.id.more_bus_main_listView).getParent()).getChildAt(2);
            Idle.until("the retry view", () -> retry.getVisibility() == View.VISIBLE);
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    /** Opens the screen as ElectronLineDetailsActivity does, with the line it fetched. */
    private MoreBusInfoActivity open(String gpsNumber) throws Exception {
        ElectronLineDetailsMapActivityTest.Answer answer = new ElectronLineDetailsMapActivityTest.Answer();
        ElectronApis.GetBusLineDetail(app, "1", 1, "0", answer);
        Idle.until("the line", () -> answer.done);
        // The parsed bean goes into the intent through putExtra, which compiles only because the
        // bean type is Serializable or Parcelable.
        ElectronLineDetailsBean bean = JSON.parseObject(answer.result, ElectronLineDetailsBean.class);
        // The extras repeat the screen's line, station and line type, and only the GPS number
        // varies between the tests.
        Intent intent = new Intent(app, MoreBusInfoActivity.class).putExtra("mLineDetailsBean", bean)
                .putExtra("lineName", "1").putExtra("stationName", "人民南路一段")
                .putExtra("gpsNumber", gpsNumber).putExtra("lineType", 1);
        return Robolectric.buildActivity(MoreBusInfoActivity.class, intent).setup().get();
    }

    private MoreBusInfoResponse moreBus(String gpsNumber) throws Exception {
        ElectronLineDetailsMapActivityTest.Answer answer = new ElectronLineDetailsMapActivityTest.Answer();
        // Uses the same line, GPS number and line type as the screen, so the test compares the
        // screen against the server's current answer for that stop.
        ElectronApis.GetMoreBus(app, "1", gpsNumber, 1, answer);
        Idle.until("more buses", () -> answer.done);
        return JSON.parseObject(answer.result, MoreBusInfoResponse.class);
    }

    private static String text(MoreBusInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
