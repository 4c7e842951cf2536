/*
 * Shows one metro line named by the "metroName" extra on a Baidu map, with a panel of its service
 * times. onCreate sets up views, map, search objects and the station overlay, then asks the metro
 * API for line info; only when that reply has status 101 does it fill the times panel, enable the
 * title's right button and start a POI search for the name. Each bus or subway line POI found adds
 * a uid; the first uid is searched as a bus line, and the result is drawn by the shared overlay.
 * Location broadcasts update the user's marker.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.MyBusLineOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.MetroEntry;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.service.LocationService;
import com.gallerel.chengdu.bashi.utils.BaiduMapUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.TitleBuilder;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, POI-result and bus-line-result listener, so the search objects call back
 * into this class.
 */
public class MetroLineDetailsMapActivity extends BaseActivity implements
		View.OnClickListener, OnGetBusLineSearchResultListener,
		OnGetPoiSearchResultListener {
	private BaiduMapUtil mapUtil;
	private MapView mapView;
	private BaiduMap mBaiduMap;

	/**
	 * Read from the intent; used as the title, the API query and the POI search keyword.
	 */
	private String titleStr;
	private TextView mTvRight;
	/**
	 * Gets one inflated view per metro line entry from the API reply; its visibility is toggled by
	 * the title's right button.
	 */
	private LinearLayout mMetroInfoContainer;
	private Context context;
	// 搜索相关
	private PoiSearch mSearch = null; // 搜索模块
	private BusLineSearch mBusLineSearch = null; // 公交搜索模块
	private BusLineResult route = null; // 保存公交线路数据的变量
	/**
	 * Uids of the line POIs from the last POI search, in result order; busLineIndex is the
	 * position of the next uid to search.
	 */
	private List<String> busLineIDList = null;
	private int busLineIndex = 0;
	// 定位相关
	private LocationReceive mLocationReceive;
	/**
	 * Copied from ConstantData.currentLatLng on each location broadcast.
	 */
	private double locationLatitude;// 纬度
	private double locationLongitude;// 经度
	/**
	 * Loaded in startBaiDuLocation and recycled in onDestroy.
	 */
	private BitmapDescriptor mCurrentLocationIcon = null;
	// 弹出框效果
	Animation enterAnimation;
	Animation exitAnimation;
	
	@Override
	protected void onCreate(Bundle arg0) {
		// initData must run before getMetroLineListByLineName, since it sets titleStr and creates
		// the overlay that the API reply colours.
		super.onCreate(arg0);
		setContentView(R.layout.metro_line_details_map_main);
		context = this;
		initView();
		initData();
		getMetroLineListByLineName();
		startBaiDuLocation();
		initPopWindow();
	}

	private void initView() {
		mMetroInfoContainer = (LinearLayout) findViewById(R.id.metro_info_view);
		mapView = (MapView) findViewById(R.id.matro_line_details_map_main_mapView);
		
		// Returns true to consume every touch on the panel so it is not passed on.
		mMetroInfoContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void initData() {
		titleStr = getIntent().getStringExtra("metroName");
		TitleBuilder builder = new TitleBuilder(this)
				.setTitleText(titleStr)
				.setDividerVisibility(0)
				.setRightText(getResources().getString(R.string.run_time))
				.setRightOnClickListener(this).setLeftOnClickListener(this);
		// Stays disabled until the API reply has filled the panel, so the panel cannot be toggled
		// while empty.
		mTvRight = (TextView) builder.build().findViewById(R.id.common_titlebar_tv_right);
		mTvRight.setEnabled(false);

		// 初始化各个对象
		busLineIDList = new ArrayList<String>();
		mapUtil = new BaiduMapUtil();
		mBaiduMap = mapUtil.initMapInfo(mapView, false, true, false);
		// 创建PoiSearch实例
		mSearch = PoiSearch.newInstance();
		// 设置poi检索监听者
		mSearch.setOnGetPoiSearchResultListener(this);
		// 初始化公交检索对象
		mBusLineSearch = BusLineSearch.newInstance();
		// 设置公交检索监听者
		mBusLineSearch.setOnGetBusLineSearchResultListener(this);
		// Created here, before it becomes the marker click listener and before the asynchronous
		// API reply sets its polyline colour.
		overlay = new MyBusLineOverlay(mBaiduMap);
		// 设置地图Marker覆盖物点击事件监听者
		mBaiduMap.setOnMarkerClickListener(overlay);
		// 设置公交线路站点覆盖物点击回调
		overlay.setIBusStationOnClick(new MyBusLineOverlay.IBusStation() {

			@Override
			public void getBusStationOnClickInfo(BusLineResult.BusStation busStation) {
				LatLng ll = busStation.getLocation();
				Button bt = new Button(getApplicationContext());
				bt.setBackgroundResource(R.drawable.elec_line_details_map_popbg);
				bt.setText(busStation.getTitle());
				bt.setTextColor(getResources().getColor(
						R.color.username_textcolor));
				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
					}
				};
				bt.setOnClickListener(listener);
				InfoWindow mInfoWindow = new InfoWindow(bt, ll, -20);
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		});
		// Starting camera at a fixed point; zoomToSpan in onGetBusLineResult replaces it once a
		// line is drawn.
		LatLng cdLatLng = new LatLng(30.663463, 104.072214);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cdLatLng,
				ConstantData.MAP_ZOOM_LEVEL_ONE_HUNDRED);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Resetting the list and index first makes the next SearchNextBusline start at the first uid
	 * of the new result; the result comes back through onGetPoiResult.
	 */
	private void SearchMetroLine() {
		busLineIDList.clear();
		busLineIndex = 0;
		mSearch.searchInCity(new PoiCitySearchOption().city(
				ConstantData.CITY_TRANSIT_SEARCH).keyword(titleStr));
	}

	/**
	 * The action string given to the service must match the filter's action, or onReceive never
	 * sees the broadcasts; the receiver is unregistered in onDestroy.
	 */
	private void startBaiDuLocation() {
		// 定位相关
		mLocationReceive = new LocationReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gallerel.chengdu.bashi.service.LocationService.MetroLineMap");
		registerReceiver(mLocationReceive, filter);
		LocationService
				.startLocationService(this,
						"com.gallerel.chengdu.bashi.service.LocationService.MetroLineMap");
		mCurrentLocationIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.bus_search_location_img);
	}
	
	private void initPopWindow(){
		enterAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popwindow_metro_top_enter);
		exitAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popwindow_metro_top_exit);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases what onCreate set up: both search instances, the location icon, the map view
		// and the receiver.
		mSearch.destroy(); // 销毁POI检索实例
		// 销毁公交检索实例
		this.mBusLineSearch.destroy();
		mCurrentLocationIcon.recycle();
		mCurrentLocationIcon = null;
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		unregisterReceiver(mLocationReceive);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Left finishes; right shows the panel with the enter animation only when it is GONE, and
		// otherwise hides it to GONE with the exit animation.
		if (v.getId() == R.id.common_titlebar_iv_left_layout) {
			finish();
		} else if (v.getId() == R.id.common_titlebar_tv_right) {
			int visible = mMetroInfoContainer.getVisibility();
			if (visible == View.GONE) {
				mMetroInfoContainer.setVisibility(View.VISIBLE);
				mMetroInfoContainer.startAnimation(enterAnimation);
			} else {
				mMetroInfoContainer.setVisibility(View.GONE);
				mMetroInfoContainer.startAnimation(exitAnimation);
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Keeps only bus and subway line POIs; other POI types are dropped.
		busLineIDList.clear();
		// 遍历所有poi，找到类型为公交或地铁线路的poi
		for (PoiInfo poi : result.getAllPoi()) {
			if (poi.type == PoiInfo.POITYPE.BUS_LINE
					|| poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
				busLineIDList.add(poi.uid);
			}
		}
		// Searches the uid at index 0, as SearchMetroLine reset the index; route is cleared until
		// a bus line result arrives.
		SearchNextBusline(null);
		route = null;
	}

	/**
	 * Searches the uid at busLineIndex and advances it, wrapping to 0 past the end: with two uids,
	 * calls search uid 0, uid 1, then uid 0 again. With an empty list nothing is searched.
	 */
	public void SearchNextBusline(View v) {
		if (busLineIndex >= busLineIDList.size()) {
			busLineIndex = 0;
		}
		if (busLineIndex >= 0 && busLineIndex < busLineIDList.size()
				&& busLineIDList.size() > 0) {
			mBusLineSearch
					.searchBusLine((new BusLineSearchOption()
							.city(ConstantData.CITY_TRANSIT_SEARCH)
							.uid(busLineIDList.get(busLineIndex))));
			busLineIndex++;
		}
	}

	@Override
	public void onGetBusLineResult(BusLineResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Clears the map and the previous overlay before drawing the new line, so only one line is
		// shown, then zooms to fit it.
		mBaiduMap.clear();
		route = result;
		overlay.removeFromMap();
		overlay.setData(result);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	/**
	 * 定位的内部类
	 */
	class LocationReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The position comes from the shared ConstantData.currentLatLng, not from the intent,
			// so it is whatever the location service last stored there.
			String action = intent.getAction();
			if (action
					.equals("com.gallerel.chengdu.bashi.service.LocationService.MetroLineMap")) {
				locationLatitude = ConstantData.currentLatLng.latitude;
				locationLongitude = ConstantData.currentLatLng.longitude;
				// Direction is fixed at 100; the NORMAL mode configuration with the custom icon is
				// reapplied on every broadcast.
				MyLocationData locData = new MyLocationData.Builder()
						.direction(100).latitude(locationLatitude)
						.longitude(locationLongitude).build();
				mBaiduMap.setMyLocationData(locData);
				MyLocationConfiguration config = new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true,
						mCurrentLocationIcon);
				mBaiduMap.setMyLocationConfigeration(config);
			}
		}
	}

	MyBusLineOverlay overlay;

	void getMetroLineListByLineName() {

		// Parses the reply into MetroEntry, treating a JSON parse error as a null entry; only
		// status 101 counts as success and sets the overlay colour. For each line entry it
		// inflates a view with begin and end station and times; entries after the first get 10 dp
		// top and bottom margins. An empty or null line list returns before the button is enabled
		// and before the POI search starts. A non-101 status or a null entry shows a no-data
		// toast, and a network failure shows a no-network toast.
		ElectronApis.getMetroBasicInfo(this, titleStr,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				MetroEntry metroEntry = null;
				try {
					metroEntry = JSON.parseObject(result, MetroEntry.class);
				} catch (JSONException e) {
					metroEntry = null;
				}
				if(metroEntry!=null&&metroEntry.getStatus()==101){
					overlay.setPolylineColor(metroEntry.getColorValue());
					ArrayList<MetroEntry.MetroLineEntry> lineEntries = metroEntry.getMetroLine();
					if(lineEntries==null||lineEntries.isEmpty()){
						return;
					}
					for(int i =0;i<lineEntries.size();i++){
						MetroEntry.MetroLineEntry entry = lineEntries.get(i);
						View view = getLayoutInflater().inflate(
								R.layout.metro_line_details_map_pop, null);
						TextView popWindowGoStartStationTextView = (TextView)view.findViewById(R.id.metro_line_details_map_pop_firstDirectionLineStartTv);
						TextView popWindowGoEndStationTextView = (TextView)view.findViewById(R.id.metro_line_details_map_pop_firstDirectionLineEndTv);
						TextView popWindowGoStartTimeTextView = (TextView)view.findViewById(R.id.metro_line_details_map_pop_firstDirectionStartTimeTv);
						TextView popWindowGoEndTimeTextView = (TextView)view.findViewById(R.id.metro_line_details_map_pop_firstDirectionEndTimeTv);
						popWindowGoStartStationTextView.setText(entry.getBeginStation());
						popWindowGoEndStationTextView.setText(entry.getEndStation());
						popWindowGoStartTimeTextView.setText(entry.getBeginTime());
						popWindowGoEndTimeTextView.setText(entry.getEndTime());
						if(i!=0){
							LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							ll.topMargin = ll.bottomMargin =SystemUtil.dip2px(context, 10.0F);
							view.setLayoutParams(ll);
						}
						mMetroInfoContainer.addView(view);
					}
					mTvRight.setEnabled(true);
					SearchMetroLine();
				}else{
					ToastUtil.showToastMessage(context, getResources().getString( R.string.nodata_refresh));
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
			}
		});
		
	}

}
