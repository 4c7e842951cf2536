/*
 * Opens MetroStationMapActivity with a station name and checks the exit list, the count label and
 * the title once loading finishes. The second test covers two failures, each leaving the count at
 * zero: a name the server does not know, then a failed connection forced by a dead default
 * ProxySelector.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;

import java.net.ProxySelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A metro station's exits. */
@RunWith(RobolectricTestRunner.class)
public class MetroStationMapActivityTest {

    @Test
    public void exitsOfTheStationAreCountedAndListed() throws Exception {
        MetroStationMapActivity activity = open("天府广场");
        ListView exits = (ListView) activity.findViewById(R.id.metro_station_expandable_listview);
        // Loading is asynchronous, so the exact count asserted below is read only after the
        // adapter has at least one row.
        Idle.until("the exits", () -> exits.getAdapter().getCount() > 0);

        assertEquals(3, exits.getAdapter().getCount());
        assertEquals("共3个出入口，点击查看详情", count(activity));
        assertEquals("天府广场", ((TextView) activity.findViewById(R.id.metro_station_nametv)).getText().toString());
        // getView with a null convertView inflates a fresh row, so the check reads the adapter's
        // data regardless of what the ListView has laid out.
        TextView first = (TextView) exits.getAdapter().getView(0, null, exits).findViewById(R.id.metro_line_map_exit_item_directionName);
        assertEquals("A口", first.getText().toString());
    }

    @Test
    public void unknownStationAndNoNetworkShowNoExits() throws Exception {
        MetroStationMapActivity activity = open("不存在站");
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        // The expected toast shows the name without its trailing 站, not the full 不存在站 passed in
        // the extra.
        assertEquals("没有找到地铁站“不存在”", ShadowToast.getTextOfLatestToast());
        assertEquals("共0个出入口，点击查看详情", count(activity));

        // Drops the previous toast so the next wait does not return at once on the stale one.
        ShadowToast.reset();
        ProxySelector saved = ProxySelector.getDefault();
        // The same dead ProxySelector is shared with the other tests, and the saved one is
        // restored in finally whatever the assertions do.
        ProxySelector.setDefault(ElectronLineDetailsMapActivityTest.deadNetwork());
        try {
            MetroStationMapActivity offline = open("天府广场");
            Idle.until("the failure", () -> ShadowToast.getLatestToast() != null);
            assertEquals(offline.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
            assertEquals("共0个出入口，点击查看详情", count(offline));
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    /** Opened from a metro station row of the nearby list. */
    private static MetroStationMapActivity open(String name) {
        Intent intent = new Intent().putExtra("metroStationName", name);
        return Robolectric.buildActivity(MetroStationMapActivity.class, intent).setup().get();
    }

    private static String count(MetroStationMapActivity activity) {
        return ((TextView) activity.findViewById(R.id.metro_track_numtv)).getText().toString();
    }
}
