/*
 * Opens MetroLineDetailsMapActivity by line name and inspects two things: its timetable panel, and
 * the Baidu map's overlay list, which is read by reflection from the map's private overlays field.
 * The first test waits for the polyline to appear. It then checks the two direction rows, counts
 * Marker overlays as stations, and reads the polyline's private colour and points. The second test
 * checks the empty state for an unknown line, then installs the dead ProxySelector from
 * ElectronLineDetailsMapActivityTest to force a network failure, restoring the saved selector in
 * finally.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;

import java.lang.reflect.Field;
import java.net.ProxySelector;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A metro line on a map, with the first and last trains of each direction. */
@RunWith(RobolectricTestRunner.class)
public class MetroLineDetailsMapActivityTest {

    @Test
    public void lineIsDrawnInItsColourAndItsTimesShowOnTheRunTimeButton() throws Exception {
        MetroLineDetailsMapActivity activity = open("地铁1号线");
        ViewGroup times = (ViewGroup) activity.findViewById(R.id.metro_info_view);
        // The list is fetched once, so the wait below sees overlays added later only if the map
        // keeps adding to this same list object.
        List<?> overlays = overlays(activity);
        Idle.until("the line on the map", () -> polyline(overlays) != null);

        // There is one row per direction, and the second row starts at 火车南站, where the first row
        // ends, so it is the reverse direction.
        assertEquals(2, times.getChildCount());
        assertEquals("升仙湖", text(times.getChildAt(0), R.id.metro_line_details_map_pop_firstDirectionLineStartTv));
        assertEquals("火车南站", text(times.getChildAt(0), R.id.metro_line_details_map_pop_firstDirectionLineEndTv));
        assertEquals("06:30", text(times.getChildAt(0), R.id.metro_line_details_map_pop_firstDirectionStartTimeTv));
        assertEquals("22:50", text(times.getChildAt(0), R.id.metro_line_details_map_pop_firstDirectionEndTimeTv));
        assertEquals("火车南站", text(times.getChildAt(1), R.id.metro_line_details_map_pop_firstDirectionLineStartTv));

        // MyBusLineOverlay: one marker a station, joined by a line in the metro line's colour.
        int stations = 0;
        for (Object o : overlays) {
            stations += o instanceof Marker ? 1 : 0;
        }
        // Twelve markers here and twelve polyline points below mean one line point per station.
        assertEquals(12, stations);
        Polyline line = polyline(overlays);
        assertEquals(Color.parseColor("#2B5FA8"), field(line, "color"));
        assertEquals(12, ((List<?>) field(line, "points")).size());

        View runTime = activity.findViewById(R.id.common_titlebar_tv_right);
        assertTrue(runTime.isEnabled());
        // The state is recorded first because the test only requires that a click flips
        // visibility, whichever state the panel starts in.
        int before = times.getVisibility();
        runTime.performClick();
        assertTrue(before != times.getVisibility());
    }

    @Test
    public void unknownLineAndNoNetworkLeaveTheMapEmpty() throws Exception {
        MetroLineDetailsMapActivity activity = open("地铁99号线");
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.nodata_refresh), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.common_titlebar_tv_right).isEnabled());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.metro_info_view)).getChildCount());
        // A null polyline means nothing was drawn for the unknown line.
        assertEquals(null, polyline(overlays(activity)));

        // Clears the unknown line's toast so the wait below returns only on the toast from the
        // offline screen.
        ShadowToast.reset();
        ProxySelector saved = ProxySelector.getDefault();
        // The default ProxySelector is process-wide, so it is restored in finally to keep a failed
        // assertion from leaving later tests offline.
        ProxySelector.setDefault(ElectronLineDetailsMapActivityTest.deadNetwork());
        try {
            MetroLineDetailsMapActivity offline = open("地铁1号线");
            Idle.until("the failure", () -> ShadowToast.getLatestToast() != null);
            assertEquals(offline.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
            assertFalse(offline.findViewById(R.id.common_titlebar_tv_right).isEnabled());
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    /** Opened from a metro tag of a nearby station or a metro line found by search. */
    private static MetroLineDetailsMapActivity open(String metroName) {
        Intent intent = new Intent().putExtra("metroName", metroName);
        return Robolectric.buildActivity(MetroLineDetailsMapActivity.class, intent).setup().get();
    }

    private static List<?> overlays(MetroLineDetailsMapActivity activity) throws Exception {
        MapView mapView = (MapView) activity.findViewById(R.id.matro_line_details_map_main_mapView);
        return (List<?>) field(mapView.getMap(), "overlays");
    }

    /**
     * Returns the first Polyline found, or null when there is none; the waits poll this until the
     * line is drawn.
     */
    private static Polyline polyline(List<?> overlays) {
        for (Object o : overlays) {
            if (o instanceof Polyline) {
                return (Polyline) o;
            }
        }
        return null;
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
