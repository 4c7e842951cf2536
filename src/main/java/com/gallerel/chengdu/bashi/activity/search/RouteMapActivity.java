/*
 * Shows one public-transit itinerary on a Baidu map. initView reads the start and end coordinates,
 * labels, a policy flag and a route index from the launching intent. It then starts an
 * asynchronous transit search whose policy depends on the flag. The answer arrives through the
 * listener registered on mSearch, in onGetTransitRouteResult, which draws only the line at that
 * index as markers and polylines. The map view and the search object follow the activity lifecycle
 * and are released in onDestroy.
 */
package com.gallerel.chengdu.bashi.activity.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 换乘路线规划页面
 *
 */
public class RouteMapActivity extends BaseActivity implements
        View.OnClickListener, OnGetRoutePlanResultListener {
    private BaiduMap mBaiduMap;
    private MapView mMapView;

    RoutePlanSearch mSearch = null; // 搜索模块

    OverlayManager routeOverlay = null;
    /**
     * Read by MyTransitRouteOverlay to choose between the stock start/end icons and null; false
     * unless changed elsewhere.
     */
    boolean useDefaultIcon = false;
    /**
     * Set in onGetTransitRouteResult to the line picked by the position extra, and null while no
     * line has matched.
     */
    TransitRouteLine route;
    /**
     * Coordinates come from the intent extras; a missing key reads as 0.0.
     */
    private double startLatitude;
    private double startLontitude;
    private double endLatitude;
    private double endLontitude;
    /**
     * Stroke width shared by the walking, bus and subway polylines.
     */
    private int lineWidth = 12; // 线条宽度
    private String locationAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_bus_paln_map_layout);
        initView();
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.bus_line_rouate_baiduMapView);
        findViewById(R.id.route_map_backLayout).setOnClickListener(this);
        // getExtras() must be non-null, so the caller has to supply extras; otherwise this line
        // throws before the map is set up.
        startLatitude = getIntent().getExtras().getDouble("startLatitude");
        startLontitude = getIntent().getExtras().getDouble("startLontitude");
        endLatitude = getIntent().getExtras().getDouble("endLatitude");
        endLontitude = getIntent().getExtras().getDouble("endLontitude");
        locationAddress = getIntent().getExtras().getString("locationAddress");

        // 初始化地图
        mBaiduMap = mMapView.getMap();
        // 设置地图中心点以及缩放级别
        LatLng p = new LatLng(30.663463, 104.072214);
        // Fixed initial center at zoom 17, used until a result arrives; the first step's entrance
        // later recenters the map.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(p, 17);
        mBaiduMap.setMapStatus(msu);

        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // The listener is registered before the search below is started, so its results reach
        // onGetTransitRouteResult in this activity.
        mSearch.setOnGetRoutePlanResultListener(this);

        PlanNode stNode = PlanNode.withLocation(new LatLng(startLatitude,
                startLontitude));
        PlanNode enNode = PlanNode.withLocation(new LatLng(endLatitude,
                endLontitude));
        locationAddress = dealAddressStr(locationAddress);
        TextView startStationTextView = (TextView) findViewById(R.id.route_map_startAddressTv);
        TextView endStationTextView = (TextView) findViewById(R.id.route_map_endAddressTv);
        String startStation = getIntent().getStringExtra("start");
        String endStation = getIntent().getStringExtra("end");
        startStationTextView.setText(startStation);
        endStationTextView.setText(endStation);
        // Without a network no search is issued, no result callback follows, and the map keeps its
        // fixed center with no route drawn.
        if (!SystemUtil.isNetworkEnable(this)) {
            ToastUtil.showToastMessage(this,
                    this.getResources().getString(R.string.no_net));
        } else {
            // The flag picks the policy: 1 time first, 2 walk first, 3 transfer first, 4 no
            // subway. A missing key reads 0 and, like any other value, falls to default, so no
            // search runs and nothing is drawn.
            switch (getIntent().getExtras().getInt("flag")) {
                case 1:
                    // 创建公交路线规划线路搜索参数对象
                    mSearch.transitSearch(new TransitRoutePlanOption()
                            .from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH)
                            .to(enNode)
                            .policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST)); // 发起公交换乘线路搜索请求
                    break;
                case 2:
                    mSearch.transitSearch(new TransitRoutePlanOption()
                            .from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH)
                            .to(enNode)
                            .policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST)); // 发起公交换乘线路搜索请求
                    break;
                case 3:
                    // 创建公交路线规划线路搜索参数对象
                    mSearch.transitSearch(new TransitRoutePlanOption()
                            .from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH)
                            .to(enNode)
                            .policy(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST)); // 发起公交换乘线路搜索请求
                    break;
                case 4:
                    // 创建公交路线规划线路搜索参数对象
                    mSearch.transitSearch(new TransitRoutePlanOption()
                            .from(stNode)
                            .city(ConstantData.CITY_TRANSIT_SEARCH)
                            .to(enNode)
                            .policy(TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY)); // 发起公交换乘线路搜索请求
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.route_map_backLayout:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Driving and walking searches are never started here, so their callbacks are left empty.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

    }

    @Override
    public void onGetTransitRouteResult(final TransitRouteResult result) {

        // A null result or any error code other than NO_ERROR shows a toast and draws nothing.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<TransitRouteLine> lines = result.getRouteLines();
            // Index of the line chosen on the previous screen, default 0; for example, with three
            // lines, position 2 selects the third.
            int lineId = getIntent().getIntExtra("position", 0);
            // route is assigned only when lineId is below lines.size(); otherwise the same toast
            // is shown and nothing is drawn.
            for (int i = 0; i < lines.size(); i++) {
                if (i == lineId) {
                    route = result.getRouteLines().get(i);
                    break;
                }
            }
            if (route == null) {
                Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }

            // Steps are handled in order. The first step places the start marker at its entrance
            // and recenters the map there. The last places the end marker at its exit. With a
            // single step only the start marker appears, because the end branch is an else-if.
            List<TransitRouteLine.TransitStep> steps = route.getAllStep();
            int size = steps.size();
            for (int i = 0; i < size; i++) {
                TransitRouteLine.TransitStep step = steps.get(i);
                if (i == 0) {
                    BitmapDescriptor bit = BitmapDescriptorFactory
                            .fromResource(R.drawable.route_map_start_icon);
                    OverlayOptions ooA = new MarkerOptions()
                            .position(step.getEntrance().getLocation())
                            .icon(bit).zIndex(20).perspective(true)
                            .anchor(0.5f, 0.5f);
                    mBaiduMap.addOverlay(ooA);
                    // 设置地图中心点以及缩放级别
                    MapStatusUpdate msu = MapStatusUpdateFactory
                            .newLatLngZoom(step.getEntrance().getLocation(), 17);
                    mBaiduMap.setMapStatus(msu);
                } else if (i == size - 1) {
                    BitmapDescriptor bit = BitmapDescriptorFactory
                            .fromResource(R.drawable.route_map_end_icon);
                    OverlayOptions ooA = new MarkerOptions()
                            .position(step.getExit().getLocation())
                            .icon(bit).zIndex(20).perspective(true)
                            .anchor(0.5f, 0.5f);
                    mBaiduMap.addOverlay(ooA);
                }
                // Walking legs are drawn as dotted lines. A polyline needs at least two points, so
                // null or one-point waypoint lists are skipped.
                if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                    List<LatLng> walkLaLo = step.getWayPoints();
                    if (walkLaLo != null && walkLaLo.size() > 1) {
                        OverlayOptions ooPolyline = new PolylineOptions()
                                .width(lineWidth)
                                .color(getResources().getColor(R.color.walk_line))
                                .points(walkLaLo).dottedLine(true); // dottedLine虚线设置
                        mBaiduMap.addOverlay(ooPolyline);
                    }
                } else if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                    // Bus legs get a bus icon at the first and last waypoint plus a solid polyline
                    // in the bus color, all only when there are at least two waypoints.
                    List<LatLng> busLatLngs = step.getWayPoints();
                    if (busLatLngs != null && busLatLngs.size() > 1) {
                        BitmapDescriptor bit = BitmapDescriptorFactory
                                .fromResource(R.drawable.route_map_bus_icon);
                        OverlayOptions ooA = new MarkerOptions()
                                .position(busLatLngs.get(0))
                                .icon(bit).zIndex(20).perspective(true)
                                .anchor(0.5f, 0.5f);
                        mBaiduMap.addOverlay(ooA);
                        bit = BitmapDescriptorFactory
                                .fromResource(R.drawable.route_map_bus_icon);
                        ooA = new MarkerOptions()
                                .position(
                                        busLatLngs.get(busLatLngs.size() - 1))
                                .icon(bit).zIndex(20).perspective(true)
                                .anchor(0.5f, 0.5f);
                        mBaiduMap.addOverlay(ooA);
                    }

                    if (busLatLngs != null && busLatLngs.size() > 1) {
                        OverlayOptions ooPolyline = new PolylineOptions()
                                .width(lineWidth)
                                .color(getResources().getColor(R.color.bus_line))
                                .points(busLatLngs);
                        mBaiduMap.addOverlay(ooPolyline);
                    }
                } else if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                    List<LatLng> subwayLatLngs = step.getWayPoints();
                    if (subwayLatLngs != null && subwayLatLngs.size() > 1) {
                        BitmapDescriptor bit = BitmapDescriptorFactory
                                .fromResource(R.drawable.route_map_subway_icon);
                        OverlayOptions ooA = new MarkerOptions()
                                .position(subwayLatLngs.get(0))
                                .icon(bit).zIndex(20).perspective(true)
                                .anchor(0.5f, 0.5f);
                        mBaiduMap.addOverlay(ooA);
                        bit = BitmapDescriptorFactory
                                .fromResource(R.drawable.route_map_subway_icon);
                        ooA = new MarkerOptions()
                                .position(
                                        subwayLatLngs
                                                .get(subwayLatLngs.size() - 1))
                                .icon(bit).zIndex(20).perspective(true)
                                .anchor(0.5f, 0.5f);
                        mBaiduMap.addOverlay(ooA);
                    }

                    if (subwayLatLngs != null && subwayLatLngs.size() > 1) {
                        OverlayOptions ooPolyline = new PolylineOptions()
                                .width(lineWidth)
                                .color(getResources().getColor(R.color.subway_line))
                                .points(subwayLatLngs);
                        mBaiduMap.addOverlay(ooPolyline);
                    }
                }
            }
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

    }

    /**
     * The MapView is given the activity's pause, resume and destroy calls, and analytics sessions
     * are paused and resumed alongside.
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the route search first, then the map view, when the activity ends.
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 去除地址后面的数字
     */
    private String dealAddressStr(String mString) {
        // Null or empty input is returned unchanged. The pattern finds the run of digits at the
        // end, but replace() then removes every occurrence of that digit text: "Road 12 No 12"
        // becomes "Road  No ", and "Ave 88" becomes "Ave ".
        if (!TextUtils.isEmpty(mString)) {
            Pattern pattern = Pattern.compile("\\d+$");
            Matcher matcher = pattern.matcher(mString);
            if (matcher.find()) {
                mString = mString.replace(matcher.group(), "");
            }
        }
        return mString;
    }

    // 定制RouteOverly
    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * Returns the stock start icon only when useDefaultIcon is true, otherwise null.
         */
        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        /**
         * Same rule as getStartMarker, for the terminal icon.
         */
        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }
    }
}
