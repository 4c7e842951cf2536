/*
 * Shows a bus line on a Baidu map, using the line name, direction, gpsNumber and station list from
 * the intent extras, and first centres the map on the lat/lon extras. Drawing is driven by a
 * broadcast receiver that listens for the same action string handed to LocationService, both at
 * start-up and when the refresh button is tapped. Each matching broadcast re-centres the map,
 * clears it, draws the current-location marker and the station markers, then requests the route
 * polyline and bus positions from ElectronApis. mBaiduMap is set to null in onDestroy, and every
 * drawing step checks it first, so late callbacks draw nothing.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.apis.ElectronApis;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.ElectronLineDetailsPointsResponse;
import com.gallerel.chengdu.bashi.dzzp.elc.service.LocationService;
import com.gallerel.chengdu.tool.config.ConstantData;
import com.gallerel.chengdu.tool.enity.ElectronLineDetailsBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 *
 * @ClassName:  ElectronLineDetailsMapActivity
 * @description: 电子站牌 实时路况地图
 */
public class ElectronLineDetailsMapActivity extends BaseActivity implements View.OnClickListener{
	
	// 地图的控件
	private Context context;
	private MapView mapView;
	/**
	 * Set from mapView in initView and nulled in onDestroy; every overlay call below is guarded by
	 * a null check on it.
	 */
	private BaiduMap mBaiduMap;
	// 标题栏
	private TextView titleTv,rightTv;
	// 站点覆盖物
	private BitmapDescriptor mStationIconDescriptor;
	// 实时公交车位置
	private BitmapDescriptor mBusIconDescriptor;
	// 起点、终点、当前位置
	private BitmapDescriptor mStartStationIconDescriptor, mEndStationIconDescriptor, mLocationIconDescriptor;
	
	// 站点列表
	private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> mStationPointsLatLngs;
	// 地图中心的位置
	private LatLng mSelectLatLng;
	// 广播
	private LocationReceive mLocationReceive;
	
	// 线路名称
	private String lineName;
	// 上下行
	private int lineType;
	// gpsnumber
	private String gpsnumber;
	
	// 自定义进度条
	private BusProgressDialog mProgressDialog;


	/**
	 * initView must run before initData because initData writes into rightTv and titleTv;
	 * moveMapCenter runs last because it needs the mBaiduMap that initView obtains.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electron_line_details_map_main);
		context = this;
		initView();
		initData();
		moveMapCenter();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		((RelativeLayout) findViewById(R.id.electron_header_backLayout)).setOnClickListener(this);
		titleTv = (TextView)findViewById(R.id.electron_header_titleTv);
		rightTv = (TextView)findViewById(R.id.electron_header_rightTv);
		// The right header layout is the refresh button handled in onClick.
		findViewById(R.id.electron_header_rightLayout).setOnClickListener(this);
		
		mapView = (MapView)findViewById(R.id.electron_line_details_map_main_mapView);
		mBaiduMap = mapView.getMap();
	}
	
	/**
	 * 获取传递过来的数据
	 */
	private void initData(){
		rightTv.setText(R.string.electron_refresh_data);
		// getExtras is assumed non-null, since each extra is read from it directly; getInt gives 0
		// when lineType is absent.
		lineName = getIntent().getExtras().getString("lineName");
		lineType = getIntent().getExtras().getInt("lineType");
		gpsnumber = getIntent().getExtras().getString("gpsNumber");
		// May be null; drawStationOverlay then clears the map and draws no stations.
		mStationPointsLatLngs = (ArrayList<ElectronLineDetailsBean.ElectronStationListBean>) getIntent().getExtras().getSerializable("stationList");
		titleTv.setText(lineName + "路");
		// 站点的覆盖物
		mStationIconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.electron_line_details_station_position);
		mBusIconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ele_bus_location);
		mStartStationIconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.start_station);
		mEndStationIconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.end_station);
		mLocationIconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.bus_search_choose_address);
		// 注册广播,刷新地图
		mLocationReceive = new LocationReceive();
		// This action string is also passed to LocationService below and compared in
		// LocationReceive.onReceive. Drawing only happens when a broadcast with this action
		// arrives, so the three strings must stay identical.
		IntentFilter filter = new IntentFilter("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mLocationReceive , filter);
		// 开启服务,获取地图中心定位
		LocationService.startLocationService(context, "com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity");
	}


	@Override
	public void onClick(View v) {
		// Refresh restarts LocationService with the same action, so the redraw goes through the
		// receiver rather than calling getPoints directly.
		if(v.getId() == R.id.electron_header_backLayout){
			finish();
		}else if(v.getId() == R.id.electron_header_rightLayout){
			// 刷新
			// 开启服务,刷新公交车
			LocationService.startLocationService(context, "com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity");
		}
	}
	
	/**
	 * 获取实时位置
	 */
	private void getPoints(){
		// lineType + "" is never empty, so only lineName and gpsnumber decide whether the request
		// is made; if either is empty, nothing is fetched and no dialog is shown.
		if(!TextUtils.isEmpty(lineName) && !TextUtils.isEmpty(lineType+"") && !TextUtils.isEmpty(gpsnumber)){
			showDialog();
			ElectronApis.GetPoints(lineName, lineType, gpsnumber, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A non-200 status or an empty body draws nothing and shows no message; the
					// dialog is still closed at the end.
					if(responseInfo.statusCode == 200){
						if(!TextUtils.isEmpty(responseInfo.result)){
							ElectronLineDetailsPointsResponse mResponse = JSON.parseObject(responseInfo.result, ElectronLineDetailsPointsResponse.class);
							// Only status 101 draws anything; any other status shows the server's
							// getResultdes text as a toast.
							if(mResponse.getStatus() == 101){
								ArrayList<ElectronLineDetailsPointsResponse.PointsMapInfo> pointsInfos = mResponse.getPointlist();
								if(pointsInfos != null){
									// 构造折线点坐标
									ArrayList<LatLng> latLngPolygon = new ArrayList<LatLng>();
									// For three points where the second has an empty lng, the
									// polyline joins only the first and third.
									int size = pointsInfos.size();
									for (int i = 0; i < size; i++) {
										// Coordinates arrive as strings; points that are missing or
										// non-numeric are skipped.
										LatLng latlng = parseLatLng(pointsInfos.get(i).lat, pointsInfos.get(i).lng);
										if(latlng != null){
											latLngPolygon.add(latlng);
										}
									}
									// 添加覆盖物
									OverlayOptions ooPolyline = new PolylineOptions().width(8).color(0xAAFF0000).points(latLngPolygon);
									if(mBaiduMap != null){
										mBaiduMap.addOverlay(ooPolyline);
									}
								}
								
								ArrayList<ElectronLineDetailsPointsResponse.PointsMapInfo> buslinesInfos = mResponse.getBuslist();
								if(buslinesInfos != null){
									// A bus whose coordinates do not parse is skipped with
									// continue, and the other buses are still drawn.
									for (ElectronLineDetailsPointsResponse.PointsMapInfo pmi : buslinesInfos) {
										LatLng latlng = parseLatLng(pmi.lat, pmi.lng);
										if(latlng == null){
											continue;
										}
										OverlayOptions  option = new MarkerOptions().position(latlng).icon(mBusIconDescriptor);
										if(mBaiduMap != null){
											mBaiduMap.addOverlay(option);
										}
									}
								}
							}else{
								ToastUtil.showToastMessage(ElectronLineDetailsMapActivity.this, mResponse.getResultdes());
							}
						}
					}
					// Closes the dialog on every path through onSuccess, including the non-200 and
					// non-101 ones.
					disDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					disDialog();
					ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
				}
			});
		}
	}
	
	/**
	 * Returns null instead of throwing when either string is empty or not a number. For example,
	 * ("30.67", "abc") gives null, while ("30.67", "104.06") gives a LatLng with the latitude
	 * first.
	 */
	private static LatLng parseLatLng(String lat, String lng) {
		if(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)){
			return null;
		}
		try {
			return new LatLng(Double.valueOf(lat), Double.valueOf(lng));
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * 地图移动到中心点
	 * */
	private void moveMapCenter() {
		// The lat/lon extras are read on each call, so every refresh re-centres on the same point
		// at zoom 16. If either extra is empty, the camera stays where it is and mSelectLatLng
		// keeps its old value.
		if(mBaiduMap != null){
			String lat = getIntent().getExtras().getString("lat");
			String lon = getIntent().getExtras().getString("lon");
			if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
				mSelectLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mSelectLatLng, 16f);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
	
	/**
	 * 添加当前定位
	 * */
	void setCurrentLocation() {
		// 当前地址的覆盖物
		OverlayOptions options = new MarkerOptions().position(ConstantData.currentLatLng).icon(mLocationIconDescriptor);
		// Uses the shared ConstantData.currentLatLng. The clear in drawStationOverlay removes this
		// marker, and that method then adds its own copy.
		if(mBaiduMap != null){
			mBaiduMap.addOverlay(options);
		}
	}
	
	// 地图绘制上面的点
	private void drawStationOverlay(){
		if(mBaiduMap != null){
			// Clearing first removes the stations, route, buses and location marker of the
			// previous refresh, so each broadcast redraws from scratch.
			mBaiduMap.clear();
		}
		// 当前地址的覆盖物
		OverlayOptions options = new MarkerOptions().position(ConstantData.currentLatLng).icon(mLocationIconDescriptor);
		if(mBaiduMap != null){
			mBaiduMap.addOverlay(options);
		}
		// Null stations and stations without coordinates are dropped before indexing, so the start
		// and end icons go to the first and last drawable stations.
		if(mStationPointsLatLngs != null){
			ArrayList<ElectronLineDetailsBean.ElectronStationListBean> electronStationListBeans = new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
			for (ElectronLineDetailsBean.ElectronStationListBean esd : mStationPointsLatLngs) {
				if(esd != null && !TextUtils.isEmpty(esd.lat) && !TextUtils.isEmpty(esd.lon)){
					electronStationListBeans.add(esd);
				}
			}
			int i = 0;
			int size = electronStationListBeans.size();
			for (ElectronLineDetailsBean.ElectronStationListBean esd : electronStationListBeans) {
				LatLng ll = new LatLng(Double.valueOf(esd.lat), Double.valueOf(esd.lon));
				BitmapDescriptor descriptor;
				// With 3 valid stations, index 0 gets the start icon, index 2 the end icon and
				// index 1 the plain one. With a single station the i == 0 branch wins, so it shows
				// only the start icon.
				if (i == 0) {
					descriptor = mStartStationIconDescriptor;
				} else if (i == size - 1) {
					descriptor = mEndStationIconDescriptor;
				} else {
					descriptor = mStationIconDescriptor;
				}
				// An anchor of 0.5/0.5 centres each icon on its coordinate.
				OverlayOptions option = new MarkerOptions().anchor(0.50F, 0.50F).position(ll).icon(descriptor);
				if(mBaiduMap != null){
					mBaiduMap.addOverlay(option);
				}
				i++;
			}
		}
	}
	
	
	private void showDialog(){
		// A new dialog is created only when none is showing, so a refresh during a pending request
		// does not stack dialogs.
		if(mProgressDialog == null || !mProgressDialog.isShowing()){
			mProgressDialog = BusProgressDialog.showDialog(this,getString(R.string.lanuch_data));
		}
	}
	
	private void disDialog(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	
	/**
	 * 广播接收器,用来启动地图中心点定位
	 *
	 * */
	class LocationReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.i("" , "msg===" + intent.getAction());
			// The steps must run in this order: drawStationOverlay clears the map, so getPoints
			// has to come after it, or the route and bus markers it adds would be wiped.
			if(intent.getAction().equals("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity")){
				moveMapCenter();
				// 当前地址的覆盖物
				setCurrentLocation();
				// 地图绘制的点
				drawStationOverlay();
				// 地图绘制的点和位置
				getPoints();
			}
		}
	}

	@Override
	protected void onResume() {
		// The MapView is given each of the activity's lifecycle calls, and MobclickAgent's
		// onResume/onPause pair records the page session.
		mapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		// Pairs with registerReceiver in initData. Nulling mBaiduMap afterwards makes any request
		// callback that arrives later skip all overlay calls.
		unregisterReceiver(mLocationReceive);
		mBaiduMap = null;
		super.onDestroy();
	}

}
