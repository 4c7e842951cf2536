/*
 * Shows one chosen transit plan on a Baidu map. initView reads the start and end coordinates, the
 * plan position and a policy flag from the launching intent. It centres the map at a fixed point
 * and starts an asynchronous transit search. onGetTransitRouteResult then picks the route at the
 * requested index, draws it through MyTransitRouteOverlay, zooms to fit it, and adds a text marker
 * for each ride step. The map view and the search object are tied to the activity lifecycle, and
 * the search is destroyed before the map view.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.gallerel.chengdu.tool.config.ConstantData;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 换乘线路地图
 * 
 */
public class ChangeBusPalnMapActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {

	private Context context;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private String locationAddress;
	private double startLatitude;
	private double startLontitude;
	private double endLatitude;
	private double endLontitude;
	RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	/**
	 * Route line chosen from the search result by the intent's position index; it stays null until
	 * a successful result arrives.
	 */
	TransitRouteLine route;

	OverlayManager routeOverlay = null;
	/**
	 * Read by MyTransitRouteOverlay; while it is false, both marker methods return null.
	 */
	boolean useDefaultIcon = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_bus_paln_map_layout);
		initView();
	}

	private void initView() {
		context = this;
		mMapView = (MapView) findViewById(R.id.bus_line_rouate_baiduMapView);
		findViewById(R.id.change_bus_plan_main_backLayout).setOnClickListener(this);
		startLatitude = getIntent().getExtras().getDouble("startLatitude");
		startLontitude = getIntent().getExtras().getDouble("startLontitude");
		endLatitude = getIntent().getExtras().getDouble("endLatitude");
		endLontitude = getIntent().getExtras().getDouble("endLontitude");
		locationAddress = getIntent().getExtras().getString("locationAddress");
		mBaiduMap = mMapView.getMap();
		// Fixed centre at zoom 17, shown until a route result arrives and zoomToSpan refits the
		// view.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.663463, 104.072214), 17.0F);
		mBaiduMap.setMapStatus(msu);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// Results come back asynchronously on this activity's callbacks, so the listener must be
		// registered before transitSearch is issued below.
		mSearch.setOnGetRoutePlanResultListener(this);
		PlanNode stNode = PlanNode.withLocation(new LatLng(startLatitude, startLontitude));
		PlanNode enNode = PlanNode.withLocation(new LatLng(endLatitude, endLontitude));
		// 处理当前位置时地图搜索里的BUG
		locationAddress = dealAddressStr(locationAddress);
		if(getIntent().getStringExtra("start").equals(getResources().getString(R.string.bus_search_new_main_mylocation))){
			locationAddress = locationAddress;
		}else{
			dealAddressStr(getIntent().getStringExtra("start"));
		}
		if(getIntent().getStringExtra("end").equals(getResources().getString(R.string.bus_search_new_main_mylocation))){
			locationAddress = locationAddress;
		}else{
			dealAddressStr(getIntent().getStringExtra("end"));
		}
		// Flags 1 to 4 pick the ranking policy. Any other value starts no search, which leaves the
		// map at the fixed centre with no route.
		switch (getIntent().getExtras().getInt("flag")) {
			case 1:
				// 时间优先
				mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode)
					.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST));
				break;
			case 2:
				// 少步行
				mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode)
					.policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST));
				break;
			case 3:
				// 较少换乘
				mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode)
						.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST));
				break;
			case 4:
				// 不坐地铁
				mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode)
						.policy(TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY));
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_bus_plan_main_backLayout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// A null result or any error shows the toast. Only a null result or an ambiguous address
		// stops here; other errors fall past the NO_ERROR check below and draw nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<TransitRouteLine> lines = result.getRouteLines();
				// Index of the plan the user picked in the list, defaulting to 0. For example,
				// position 2 with three lines selects the third line.
				int lineId = getIntent().getIntExtra("position", 0);
				for (int i = 0; i < lines.size(); i++) {
					if (i == lineId) {
						route = result.getRouteLines().get(i);
						break;						
					}
				}
				// Clears earlier overlays so that a repeated result does not stack routes or
				// markers.
				mBaiduMap.clear();
				TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
				// The overlay handles marker taps on the drawn route.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(route);
				overlay.addToMap();
				// Fits the camera to the drawn route, replacing the fixed starting view.
				overlay.zoomToSpan();
				List<TransitRouteLine.TransitStep> l = route.getAllStep();
				for (TransitRouteLine.TransitStep s : l) {
					// Only steps with vehicle info get a label, so walking steps are skipped, and
					// rides with an empty title are skipped too.
					if (s.getVehicleInfo() != null) {
						String lineNmae = s.getVehicleInfo().getTitle();
						if (TextUtils.isEmpty(lineNmae)) {
							continue;
						}
						View view = LayoutInflater.from(context).inflate(R.layout.text_layout, null);
						TextView textView = (TextView)view.findViewById(R.id.content_textview);
						// The duration is treated as seconds and divided by 60 with integer
						// division, so 1250 gives 20 minutes and the remainder is dropped.
						textView.setText("乘坐"+lineNmae +"\n车程约" + s.getDuration() / 60 + "分钟");
						// The inflated TextView is rendered into a bitmap that serves as the
						// marker icon.
						BitmapDescriptor bit = BitmapDescriptorFactory.fromView(textView);
						// The marker sits at the step's first way point and is drawn above the
						// route overlay through its z-index of 20.
						OverlayOptions	ooA = new MarkerOptions()
							.position(s.getWayPoints().get(0))
							.icon(bit)
							.zIndex(20).perspective(true);
						mBaiduMap.addOverlay(ooA);
					}
				}
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
	}

	@Override
	protected void onPause() {
		// The MapView must receive pause and resume calls from the activity; analytics session
		// tracking is paired the same way in onResume.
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
		// Releases the search object before the map view is destroyed.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Route overlay whose start and end markers depend on useDefaultIcon.
	 */
	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	/**
	 * 处理当前位置时地图搜索里的BUG：去掉地址末尾的数字
	 * @param mString
	 * @return
	 */
	private String dealAddressStr(String mString) {
		// Empty or null input is returned unchanged. The pattern finds the trailing run of digits,
		// but replace removes every occurrence of that run; for example, "12 Block 12" finds "12"
		// and yields " Block ".
		if (!TextUtils.isEmpty(mString)) {
			Pattern pattern = Pattern.compile("\\d+$");
			Matcher matcher = pattern.matcher(mString);
			if (matcher.find()) {
				mString = mString.replace(matcher.group(), "");
			}
		}
		return mString;
	}
	
}
