/*
 * Exercises the collection screens under Robolectric against the server: adding a line collection
 * through the app's own API, listing it with a station collection, opening either kind, deleting
 * by long press, the empty case, and a collected station's line list. Server calls made directly
 * by the test go through collectOnServer and serverCollections, which store the asynchronous
 * xUtils answer in a one-element array and poll it with Idle.until. Screens read the user from the
 * saved token, so switching users is one saveToken call before building a screen. The tests rely
 * on users 10001 and 10002 and their data already held by the server.
 */
package com.gallerel.chengdu.bashi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.activity.dzzp.ElectronLineDetailsActivity;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.raldavia.bashi.me.R;
import com.raldavia.bashi.me.ui.MyCollectActivity;
import com.raldavia.bashi.me.ui.MyCollectStationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Older personal screens: my collections (lines and stations) and a collected station's lines. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** User 10001 (data/users.json) has collected the station 人民公园 (data/collections.json); here also the line 1路. */
    @Test
    public void collectionsOpenTheirLineAndALongPressDeletesOnTheServer() throws Exception {
        // Adds line "1" of type 1 with GPS number 1005 before the screen is built, so the list
        // shows two entries.
        collectOnServer("10001", "1", 1, "1005");
        StorageUtil.saveToken(app, "10001");
        MyCollectActivity screen = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.my_collect_main_listview);
        // The line collection is listed first, the station second.
        Idle.until("the collections", () -> list.getAdapter().getCount() == 2);
        View line = row(list, 0);
        assertEquals("1路", text(line, R.id.my_collect_main_item_showNoOrStation));
        assertEquals("(人民北路——火车南站)", text(line, R.id.my_collect_main_item_showBusInfo));
        assertEquals("人民公园", text(row(list, 1), R.id.my_collect_main_item_showNoOrStation));

        list.performItemClick(line, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ElectronLineDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("lineName"));
        assertEquals(1, open.getIntExtra("lineType", 0));
        assertEquals("人民南路一段", open.getStringExtra("collectionStation"));

        // A long press shows the row's delete button; it removes the line on the server.
        list.getOnItemLongClickListener().onItemLongClick(list, line, 0, 0);
        View shown = row(list, 0);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.my_collect_main_item_deleteImg).getVisibility());
        // Only the pressed row shows its button; the other stays INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.my_collect_main_item_deleteImg).getVisibility());
        shown.findViewById(R.id.my_collect_main_item_deleteImg).performClick();
        // The deletion has finished when the list drops to one entry; only then are the toast and
        // stored total checked.
        Idle.until("the deletion", () -> list.getAdapter().getCount() == 1);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("人民公园", text(row(list, 0), R.id.my_collect_main_item_showNoOrStation));
        // The total kept in the "bashigongjiao_cd" preferences drops to 1 along with the list.
        assertEquals(1, SharePreferceUtil.getInstance(app, "bashigongjiao_cd").getInt("myCollectTotal"));
        // The server is queried directly to confirm only the station remains there.
        assertEquals("[人民公园]", serverCollections("10001"));

        // A user without collections sees so.
        StorageUtil.saveToken(app, "10002");
        // The same screen built for user 10002 shows the empty message and hides the list.
        MyCollectActivity empty = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        TextView message = (TextView) empty.findViewById(R.id.my_collect_main_showMessage);
        Idle.until("the empty list", () -> message.getVisibility() == View.VISIBLE);
        assertEquals("暂无收藏数据!", message.getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.my_collect_main_listview).getVisibility());
    }

    @Test
    public void aCollectedStationListsItsLinesWhichOpenAtThatStation() throws Exception {
        StorageUtil.saveToken(app, "10001");
        MyCollectActivity screen = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView collections = (ListView) screen.findViewById(R.id.my_collect_main_listview);
        Idle.until("the collections", () -> collections.getAdapter().getCount() > 0);
        int station = 0;
        // Stops at the first collection of type 3, the station in user 10001's data; the loop has
        // no bound, so it relies on such an entry existing.
        while (((MyCollectBean) collections.getItemAtPosition(station)).getCollectionType() != 3) {
            station++;
        }
        collections.performItemClick(row(collections, station), station, station);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCollectStationListActivity.class.getName(), open.getComponent().getClassName());

        MyCollectStationListActivity lines = Robolectric.buildActivity(MyCollectStationListActivity.class, open).setup().get();
        assertEquals("人民公园", text(lines.getWindow().getDecorView(), R.id.personl_center_titleBar_textview));
        ListView list = (ListView) lines.findViewById(R.id.my_collect_main_station_main_listview);
        // The list has a header row and a footer row around the lines.
        Idle.until("the station's lines", () -> list.getAdapter().getCount() == 6);
        // Position 1 is the first line after the header; the four lines take positions 1 to 4,
        // with 55路 at 3.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("16路", text(first, R.id.my_collect_main_station_item_lineTv));
        assertEquals("杜甫草堂－东光小区", text(first, R.id.my_collect_main_station_item_lineDetailTv));
        assertEquals("06:00", text(first, R.id.my_collect_main_station_item_firstBusTime));
        assertEquals(View.GONE, first.findViewById(R.id.my_collect_main_station_item_circleBusTV).getVisibility());
        assertEquals("55路", text(list.getAdapter().getView(3, null, list), R.id.my_collect_main_station_item_lineTv));

        // The line name is passed as "16" without 路, with the collected station as the opening
        // station.
        list.performItemClick(first, 1, 1);
        Intent details = shadowOf(lines).getNextStartedActivity();
        assertEquals(ElectronLineDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("16", details.getStringExtra("lineName"));
        assertEquals(1, details.getIntExtra("lineType", 0));
        assertEquals("人民公园", details.getStringExtra("collectionStation"));
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view each call, so it reflects the adapter's state at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void collectOnServer(String user, String line, int lineType, String gps) throws Exception {
        MyCollectBean bean = new MyCollectBean();
        bean.setUserID(user);
        bean.setCollectionContent(line);
        // Collection type 1 marks a line; status 101 is what the test treats as success, and the
        // whole answer is the assertion message.
        bean.setCollectionType(1);
        bean.setLineType(lineType);
        bean.setGPSNum(gps);
        // A one-element array lets the callback store the answer while the Idle.until lambda,
        // which needs an effectively final variable, reads it.
        String[] answer = {null};
        ElectronApis.addMyCollectionNew(app, bean, callback(answer));
        Idle.until("the collection", () -> answer[0] != null);
        assertEquals(answer[0], 101, JSON.parseObject(answer[0]).getIntValue("status"));
    }

    private String serverCollections(String user) throws Exception {
        String[] answer = {null};
        // Lists the user's collections and joins their content values with commas inside brackets,
        // e.g. "[人民公园]" for a single station.
        ElectronApis.getMyCollectionListNew(app, user, "0", callback(answer));
        Idle.until("the collection list", () -> answer[0] != null);
        StringBuilder names = new StringBuilder();
        for (Object c : JSON.parseObject(answer[0]).getJSONArray("listData")) {
            names.append(names.length() == 0 ? "" : ",").append(((com.alibaba.fastjson.JSONObject) c).getString("collectionContent"));
        }
        return "[" + names + "]";
    }

    /**
     * Either path fills answer[0], so the waits end on failure too; a failure becomes JSON with
     * status 0 and the message, which fails the status check with that text shown.
     */
    private static RequestCallBack<String> callback(final String[] answer) {
        return new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                answer[0] = info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                answer[0] = "{\"status\":0,\"resultdes\":\"" + msg + "\"}";
            }
        };
    }
}
