/*
 * Checks the line map screen under Robolectric. detailsExtras() fetches a real line answer through
 * ElectronApis and builds the extras the details screen would pass. Each test then builds the
 * activity, plays the location service with locate(), and reads what the map drew from the map's
 * private overlay list by reflection. The overlays are counted by type: one polyline is the route,
 * markers with extra info are stations, and the other markers are everything else. The
 * network-failure step points the default ProxySelector at a dead port and restores the saved
 * selector in finally.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsPointsResponse;
import com.gallerel.chengdu.bashi.service.LocationService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A line on a map, with its stations, its route and its buses. */
@RunWith(RobolectricTestRunner.class)
public class ElectronLineDetailsMapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Collects a server answer. */
    static class Answer extends RequestCallBack<String> {
        /**
         * Stays null when the request fails; callers read it only after done is set.
         */
        String result;
        boolean done;

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            result = responseInfo.result;
            // Set on both success and failure, so a wait on done always ends even when the request
            // fails.
            done = true;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            done = true;
        }
    }

    @Test
    public void mapDrawsStationsRouteAndBusesOnceLocated() throws Exception {
        // The extras come from a live fetch of 1路, so the stations and the route follow whatever
        // the server answers.
        ElectronLineDetailsMapActivity activity = Robolectric.buildActivity(ElectronLineDetailsMapActivity.class, detailsExtras()).setup().get();
        assertEquals("1路", ((TextView) activity.findViewById(R.id.electron_header_right_imageview_titleTv)).getText().toString());
        // The route is drawn only after a location fix, so the service must be run before waiting
        // for the polyline.
        locate();
        // Read once. Reflection hands back the map's own list object, so Idle.until sees later
        // additions through this same reference as long as the map keeps adding to that list.
        final List<Object> overlays = overlays(activity);
        Idle.until("the route", () -> count(overlays, Polyline.class) == 1);

        Polyline route = (Polyline) only(overlays, Polyline.class);
        // The route has one point for each of the 10 stations of 1路.
        assertEquals(10, ((List<?>) field(route, "points")).size());
        int stations = 0;
        int others = 0;
        // Markers with extra info are the station markers; every other marker is counted as
        // something else.
        for (Object o : overlays) {
            if (o instanceof Marker) {
                if (((Marker) o).getExtraInfo() != null) {
                    stations++;
                } else {
                    others++;
                }
            }
        }
        assertEquals(10, stations);
        // Besides the stations: the station markers' twins, the waiting station, me, and one marker a bus.
        ElectronLineDetailsPointsResponse points = points();
        // Bus markers follow a separate points request for the same line and gps number. For
        // example, 3 buses give 10 + 1 + 1 + 3 = 15 other markers.
        assertEquals(10 + 1 + 1 + points.getBuslist().size(), others);
    }

    @Test
    public void refusedLineShowsTheServersMessageAndNoNetworkAToast() throws Exception {
        // putExtra with an existing key replaces the value, so this intent keeps the fetched 1路
        // stations but asks for line "999".
        Intent intent = detailsExtras().putExtra("lineName", "999");
        ElectronLineDetailsMapActivity activity = Robolectric.buildActivity(ElectronLineDetailsMapActivity.class, intent).setup().get();
        locate();
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("没有找到线路“999”", ShadowToast.getTextOfLatestToast());
        // A refused line draws no route.
        assertEquals(0, count(overlays(activity), Polyline.class));

        // Cleared so the next wait cannot be satisfied by the refusal toast that is already
        // showing.
        ShadowToast.reset();
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(deadNetwork());
        try {
            // The right-hand header button starts the location service again, which locate() below
            // consumes and checks by action.
            activity.findViewById(R.id.electron_header_right_imageview_rightLayout).performClick();
            locate();
            Idle.until("the failure", () -> ShadowToast.getLatestToast() != null);
        } finally {
            // Restored in finally, so a failed wait cannot leave the dead proxy in place for later
            // tests in the process.
            ProxySelector.setDefault(saved);
        }
        assertEquals(activity.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
    }

    /** The extras ElectronLineDetailsActivity gives, from the line it fetched, waiting at 人民南路一段. */
    private Intent detailsExtras() throws Exception {
        Answer answer = new Answer();
        // Fetches line "1", type 1, with "0" as the third argument; the answer's station list
        // becomes the stationList extra.
        ElectronApis.GetBusLineDetail(app, "1", 1, "0", answer);
        Idle.until("the line", () -> answer.done);
        ElectronLineDetailsBean bean = JSON.parseObject(answer.result, ElectronLineDetailsBean.class);
        return new Intent(app, ElectronLineDetailsMapActivity.class)
                .putExtra("lineName", "1").putExtra("lineType", 1)
                .putExtra("stationList", new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>(bean.getList()))
                .putExtra("gpsNumber", "1005").putExtra("lat", "30.656").putExtra("lon", "104.067");
    }

    private ElectronLineDetailsPointsResponse points() throws Exception {
        Answer answer = new Answer();
        // Same line with gps number 1005, so the bus list matches what the screen asks for.
        ElectronApis.GetPoints(app, "1", 1, "1005", answer);
        Idle.until("the points", () -> answer.done);
        return JSON.parseObject(answer.result, ElectronLineDetailsPointsResponse.class);
    }

    /** Plays the host: runs the location service the screen asked for, which reports one fix. */
    private void locate() throws Exception {
        // The screen's request for the location service is taken from the application's queue of
        // started services, and its action is checked first.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.gallerel.chengdu.bashi.service.LocationService", started.getAction());
        // Runs create and then startCommand with flags 0 and start id 1, as the platform would for
        // a first start.
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        Idle.until("a fix", () -> true);
    }

    static ProxySelector deadNetwork() {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, java.io.IOException ioe) {
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static List<Object> overlays(ElectronLineDetailsMapActivity activity) throws Exception {
        MapView mapView = (MapView) activity.findViewById(R.id.electron_line_details_map_main_mapView);
        // The map object keeps its overlays in a private field named overlays, which is read by
        // reflection.
        return (List<Object>) field(mapView.getMap(), "overlays");
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only in the exact runtime class, so a field declared in a
        // superclass would not be found.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static int count(List<Object> list, Class<?> type) {
        int n = 0;
        for (Object o : list) {
            n += type.isInstance(o) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the first instance of the type, or null when there is none.
     */
    private static Object only(List<Object> list, Class<?> type) {
        for (Object o : list) {
            if (type.isInstance(o)) {
                return o;
            }
        }
        return null;
    }
}
