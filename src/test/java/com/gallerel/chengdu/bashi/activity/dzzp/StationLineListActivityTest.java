/*
 * Checks StationLineListActivity, which lists the lines at a station in a ListView with a
 * pull-to-refresh header, and its two ways back to ElectronLineDetailsActivity. Setup saves a
 * refresh time of -1 and an empty token before any screen is built. Two tests open the list
 * directly, once with a GPS number and once with a name only. They wait until every row shows its
 * arrival, then tap a row and inspect the details intent it starts. The third test starts on the
 * details screen and builds the list from the request it made with code 50. The tapped line comes
 * back as result 51 and switches the details to 55路. The helpers unwrap the header adapter and
 * offset positions by the header count.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean.ElectronStationListBean;
import com.gallerel.chengdu.bashi.bean.StationLinesResponse;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The lines at a station with their live arrivals; switching the details to another line there. */
@RunWith(RobolectricTestRunner.class)
public class StationLineListActivityTest {

    @Before
    public void autoRefreshOff() {
        // Both values are saved before any activity is created, so every test's screen reads the
        // same settings.
        StorageUtil.saveRefreshTime(RuntimeEnvironment.getApplication(), -1);
        StorageUtil.saveToken(RuntimeEnvironment.getApplication(), "");
    }

    /** J7 from a nearby station (gpsNum): its lines with live arrivals; a row opens the line's details. */
    @Test
    public void nearbyStationListsItsLinesWithArrivalsAndOpensOne() throws Exception {
        // The gpsNum extra given here is the number the tapped row later passes on as gpsNumber.
        Intent intent = new Intent().putExtra("stationName", "人民南路一段").putExtra("gpsNum", "55004");
        StationLineListActivity activity = Robolectric.buildActivity(StationLineListActivity.class, intent).setup().get();
        assertEquals("人民南路一段", ((TextView) activity.findViewById(R.id.bus_tool_titleBar_textview)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.nearstation_lines_listview);
        // Arrivals load asynchronously, so names are read only after every row has its arrival
        // text.
        waitForArrivals(list);
        // Each line appears twice, as rows that differ by type, which tapLine matches on. The list
        // assertion also checks their order.
        assertEquals("[1路, 1路, 55路, 55路]", lineNames(list).toString());

        // Picks the type-2 row of 55路. The details intent carries that type, flag 30 and the
        // station as locationStation.
        Intent details = tapLine(activity, list, "55路", 2);
        assertEquals(ElectronLineDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("lineType", 0));
        assertEquals(30, details.getIntExtra("flag", 0));
        assertEquals("人民南路一段", details.getStringExtra("locationStation"));
        assertEquals("55004", details.getStringExtra("gpsNumber"));
    }

    /** J7 from a search (name only): the lines are looked up by name and a row passes its own gps number. */
    @Test
    public void searchedStationIsLookedUpByName() throws Exception {
        // Without gpsNum the lines are found by name. The GPS number 16004 passed on comes from
        // the tapped row, not from this intent.
        Intent intent = new Intent().putExtra("stationName", "人民公园");
        StationLineListActivity activity = Robolectric.buildActivity(StationLineListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.nearstation_lines_listview);
        waitForArrivals(list);
        assertEquals("[16路, 16路, 55路, 55路]", lineNames(list).toString());

        Intent details = tapLine(activity, list, "16路", 1);
        assertEquals("16路", details.getStringExtra("lineName"));
        assertEquals("16004", details.getStringExtra("gpsNumber"));
    }

    /** J12: the details' same-station button lists the lines there; the tapped one comes back as result 51 and is loaded. */
    @Test
    public void sameStationLineSwitchesTheDetailsToTheTappedLine() throws Exception {
        // The details screen is opened for 1路 at 人民南路一段 with flag 10.
        Intent open = new Intent().putExtra("lineName", "1路").putExtra("lineType", 1)
                .putExtra("collectionStation", "人民南路一段").putExtra("gpsNumber", "1005").putExtra("flag", 10);
        final ElectronLineDetailsActivity details =
                Robolectric.buildActivity(ElectronLineDetailsActivity.class, open).setup().get();
        // Waits until the stations list has an adapter, that is, until the line has loaded, before
        // pressing the same-station button.
        Idle.until("the line's stations", () -> ((ListView) details.findViewById(R.id.electron_header_listView)).getAdapter() != null);
        details.findViewById(R.id.electron_header_sameStationLineLayout).performClick();
        // The request keeps both its code, asserted as 50, and its intent. The intent is reused to
        // build the list and again in receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(50, request.requestCode);
        assertEquals(StationLineListActivity.class.getName(), request.intent.getComponent().getClassName());

        StationLineListActivity stationLines =
                Robolectric.buildActivity(StationLineListActivity.class, request.intent).setup().get();
        ListView list = (ListView) stationLines.findViewById(R.id.nearstation_lines_listview);
        // Only the rows are needed to tap, not their arrivals, so the wait is for more than one
        // row rather than waitForArrivals.
        Idle.until("the lines at the station", () -> rows(list).getCount() > 1);
        // In this flow the tap finishes the list with a result instead of starting a screen, so
        // tapLine's return value is ignored.
        tapLine(stationLines, list, "55路", 1);
        assertTrue(stationLines.isFinishing());
        assertEquals(51, shadowOf(stationLines).getResultCode());

        // Delivers code 51 with the list's result intent. The title changes at once, but 55路's
        // stations load asynchronously, hence the wait for 7 rows.
        shadowOf(details).receiveResult(request.intent, 51, shadowOf(stationLines).getResultIntent());
        final TextView title = (TextView) details.findViewById(R.id.electron_header_right_imageview_titleTv);
        assertEquals("55路", title.getText().toString());
        ListView stations = (ListView) details.findViewById(R.id.electron_header_listView);
        Idle.until("55路's stations", () -> stations.getAdapter().getCount() == 7);
        assertEquals("宽窄巷子", ((ElectronStationListBean) stations.getAdapter().getItem(0)).station);
    }

    /** The line adapter behind the list's pull-to-refresh header. */
    private static ListAdapter rows(ListView list) {
        // The cast holds because the list has header views. Counts and items from the wrapped
        // adapter exclude those headers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Waits until every row shows its live arrival (a count, "到站" or the server's message). */
    private static void waitForArrivals(final ListView list) throws Exception {
        Idle.until("live arrivals", () -> {
            ListAdapter rows = rows(list);
            // The first row must report view type 2 before any row is read. Any other type counts
            // as not ready.
            if (rows.getItemViewType(0) != 2) {
                return false;
            }
            for (int i = 0; i < rows.getCount(); i++) {
                // Each row is built fresh with a null convertView, and an empty arrival text means
                // the arrivals are still loading.
                View row = rows.getView(i, null, list);
                if (TextUtils.isEmpty(((TextView) row.findViewById(R.id.elec_station_line_num_textview)).getText())) {
                    return false;
                }
            }
            return true;
        });
    }

    private static List<String> lineNames(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            View row = rows(list).getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.elec_station_line_linename)).getText().toString());
        }
        return names;
    }

    /** Taps the row of that line and direction; returns what the screen started, if anything. */
    private static Intent tapLine(Activity activity, ListView list, String name, int type) {
        // Searches the wrapped adapter, but clicks through the ListView, whose positions include
        // the headers. For example, a match at i = 2 with one header is clicked at position 3.
        for (int i = 0; i < rows(list).getCount(); i++) {
            StationLinesResponse.Line line = (StationLinesResponse.Line) rows(list).getItem(i);
            if (line.getBusline().equals(name) && line.getType() == type) {
                int position = i + list.getHeaderViewsCount();
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Reached only when no row has that name and type.
        throw new AssertionError("no row for " + name + " type " + type);
    }
}
