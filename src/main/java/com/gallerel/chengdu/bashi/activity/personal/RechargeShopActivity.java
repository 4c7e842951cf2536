/*
 * Android screen that shows nearby recharge points on a map and lets the user move the map,
 * relocate or search an address to load the points around a place. onCreate wires views, list data
 * and map clients, then starts a location request whose broadcast centres the map and loads the
 * first batch of points. When the map stops moving, its centre drives both a reverse geocode for
 * the address label and a server request for nearby points. Typed text feeds a suggestion search;
 * picking a suggestion runs a city POI search that recentres the map and reloads points. Loaded
 * points become markers whose zIndex equals their list index, and tapping one swaps the
 * highlighted icon and fills the bottom panel.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.base.AutoCompleteAdapter;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.PointInfoResponse;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.service.LocationService;
import com.gallerel.chengdu.bashi.utils.BaiduMapUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for clicks, map status changes, marker clicks, map double
 * clicks and the geocode, POI and suggestion search callbacks, so all of those results land in the
 * methods below.
 */
public class RechargeShopActivity extends BaseActivity implements View.OnClickListener ,BaiduMap.OnMapStatusChangeListener ,
OnGetGeoCoderResultListener , BaiduMap.OnMarkerClickListener , OnGetPoiSearchResultListener , OnGetSuggestionResultListener ,
BaiduMap.OnMapDoubleClickListener
{

	LinearLayout bottomShowAddressLayout;
	TextView showSeletcedAddressTv;//显示当前地址
	TextView shopName;//充值点名称
	TextView streetName;//充值点地址
	EditText searchEditText;//输入查询地址
	ListView suggestListView;//搜索列表
	ImageView locationIconView;//返回当前位置
	ImageView centerLocationImg;//中心地址点
	
	MapView mMapView;
	BaiduMap mBaiduMap;
	BaiduMapUtil mapUtil;
	BitmapDescriptor mCurrentLocationIcon = null;
	LocationReceive mLocationReceive;
	TextView titleView;
	ImageView reLocationImg;
	
	/**
	 * Set true when the relocate button starts a request and cleared when the location broadcast
	 * arrives, so repeated taps in between only show a wait message.
	 */
	boolean isClickLocation = false;
	
	/**
	 * Copied from ConstantData.currentLatLng on each location broadcast; zero or Double.MIN_VALUE
	 * counts as "no fix".
	 */
	double locationLatitude;//经纬度
	double locationLongitude;//经纬度
	
	GeoCoder mGeoCoder = null; // 地址解析
	
	/**
	 * Points from the latest successful response, in server order; index i matches the marker
	 * whose zIndex is i.
	 */
	ArrayList<PointInfoResponse.PointInfoBean> pointList;
	
	/**
	 * Markers in the order they were added, cleared together with pointList so positions stay
	 * aligned with the list.
	 */
	ArrayList<Marker> markers = new ArrayList<Marker>();
	
	PoiSearch mPoiSearch = null;
	SuggestionSearch mSuggestionSearch = null;
	/**
	 * Last suggestion the user picked, used as the POI search keyword.
	 */
	String selectSearchAddress;  
	
	//地址补全
	AutoCompleteAdapter adapter;
	/**
	 * Raw suggestion results; only their key strings are copied into mSuggestionInfo for display.
	 */
	List<SuggestionResult.SuggestionInfo> listSuggestionInfos;
	/**
	 * The same list instance is handed to the adapter, so clearing and refilling it followed by
	 * notifyDataSetChanged refreshes the visible list.
	 */
	ArrayList<String> mSuggestionInfo;
	
	@Override
	protected void onCreate(Bundle arg0) {
		// initView must run first because initData and initMapInfo use the views it looks up;
		// mSuggestionSearch is only created in initMapInfo, but the text watcher does not use it
		// until the user types.
		super.onCreate(arg0);
		setContentView(R.layout.recharge_shop_main);
		initView();
		initData();
		initMapInfo();
	}


	/**********************
	* 初始化view
	*/
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView()
	{
		findViewById(R.id.electron_header_right_imageview_rightLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.electron_header_right_imageview_backLayout).setOnClickListener(this);
		findViewById(R.id.recharge_shop_main_closeBtnLayout).setOnClickListener(this);
		bottomShowAddressLayout = (LinearLayout) findViewById(R.id.recharge_shop_main_bottomShowAddressLayout);
		// 217 of 255 leaves the panel background about 85 percent opaque.
		bottomShowAddressLayout.getBackground().setAlpha(217);
		titleView = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
		centerLocationImg = (ImageView) findViewById(R.id.recharge_shop_main_centerLocationImg);
		locationIconView = (ImageView) findViewById(R.id.recharge_shop_main_reLocationImg);
		locationIconView.setOnClickListener(this);
		showSeletcedAddressTv = (TextView) findViewById(R.id.recharge_shop_main_showMapSeletcedAddressTv);
		shopName = (TextView) findViewById(R.id.recharge_shop_main_shopName);
		streetName = (TextView) findViewById(R.id.recharge_shop_main_streetName);
		searchEditText = (EditText) findViewById(R.id.recharge_shop_main_searchEdt);
		suggestListView = (ListView) findViewById(R.id.recharge_shop_main_suggestListview);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Map view lifecycle is forwarded here and in onPause; mMapView exists by now because
		// initMapInfo runs in onCreate.
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}

	/*******************
	 * 初始化数据
	 */
	private void initData() 
	{
		// Offline only triggers a warning; setup continues and later requests fail through their
		// own callbacks.
		if(!SystemUtil.isNetworkEnable(RechargeShopActivity.this))
		{
			ToastUtil.showToastMessage(RechargeShopActivity.this, getResources().getString(R.string.no_net));
		}
		titleView.setText(getResources().getString(R.string.my_bus_card_recharge_shop));
		mCurrentLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus_search_location_img);
		pointList = new ArrayList<PointInfoResponse.PointInfoBean>();
		mSuggestionInfo = new ArrayList<String>();
		adapter = new AutoCompleteAdapter(this, mSuggestionInfo);
		suggestListView.setAdapter(adapter);
		suggestListView.setOnItemClickListener(mAutoCompeleteClickListener);
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every non-empty change asks for suggestions in the configured city; the answer
				// arrives asynchronously in onGetSuggestionResult.
				if (s.length() > 0) {
					suggestListView.setVisibility(View.GONE);
					// 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
							.keyword(s.toString()).city(ConstantData.CITY_TRANSIT_SEARCH));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				// afterTextChanged runs after onTextChanged, so for non-empty text the list ends
				// up visible and the map overlays are hidden; emptying the field restores the
				// location button, address label and centre pin, while the bottom panel waits for
				// the next point load.
				if(s.toString().length() > 0)
				{
					suggestListView.setVisibility(View.VISIBLE);
					bottomShowAddressLayout.setVisibility(View.GONE);
					locationIconView.setVisibility(View.GONE);
					showSeletcedAddressTv.setVisibility(View.GONE);
					centerLocationImg.setVisibility(View.GONE);
				}else 
				{
					mSuggestionInfo.clear();
					suggestListView.setVisibility(View.GONE);
					locationIconView.setVisibility(View.VISIBLE);
					showSeletcedAddressTv.setVisibility(View.VISIBLE);
					centerLocationImg.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/************************
	 * 初始化地图配置信息，并开始定位操作
	 */
	private void initMapInfo()
	{
		mMapView = (MapView) findViewById(R.id.recharge_shop_main_mapView);
		mapUtil = new BaiduMapUtil();
		mBaiduMap = mapUtil.initMapInfo(mMapView, false, true, false);
		mBaiduMap.setOnMapDoubleClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
		
		// Each search client reports back to this activity; all three are destroyed in onDestroy.
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		//建议搜索
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		
		// The receiver is registered before the service is started with the same action string it
		// filters on, so the first location broadcast reaches LocationReceive.
		mLocationReceive = new LocationReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
		registerReceiver(mLocationReceive, filter);
		LocationService.startLocationService(this , "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location icon, location layer, map view, receiver and search clients
		// created in initData and initMapInfo.
		mCurrentLocationIcon.recycle();
		mCurrentLocationIcon = null;
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		unregisterReceiver(mLocationReceive);
		mGeoCoder.destroy();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.electron_header_right_imageview_backLayout)
		{
			finish();
		}else if(v.getId() == R.id.recharge_shop_main_reLocationImg)
		{//定位
			// One request at a time: the flag stays set until LocationReceive handles the next
			// broadcast.
			if(isClickLocation)
			{
				ToastUtil.showToastMessage(RechargeShopActivity.this, "正在定位中，请稍后...");
			}else 
			{
				ToastUtil.showToastMessage(RechargeShopActivity.this, "开始定位");
				isClickLocation = true;
				// Old markers and the address are hidden until the new location arrives and points
				// are reloaded.
				mBaiduMap.clear();
				showSeletcedAddressTv.setVisibility(View.INVISIBLE);
				bottomShowAddressLayout.setVisibility(View.INVISIBLE);
				LocationService.startLocationService(this , "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
			}
		}else if(v.getId() == R.id.recharge_shop_main_closeBtnLayout)
		{//清除文字
			// Clearing the text fires afterTextChanged with an empty string, which hides the
			// suggestion list and restores the map widgets.
			searchEditText.setText("");
		}
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
		
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// The map centre after a pan or zoom is used twice: for the address label and for the
		// point lookup, which takes longitude before latitude.
		LatLng mapChangeFinishLatLng = arg0.target;
		//搜索位置信息
		ReverseGeoCodeOption reverseCode = new ReverseGeoCodeOption();
		ReverseGeoCodeOption result = reverseCode.location(mapChangeFinishLatLng);
		mGeoCoder.reverseGeoCode(result);
		getRechargeShop(String.valueOf(mapChangeFinishLatLng.longitude),String.valueOf(mapChangeFinishLatLng.latitude));
	
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		// Anything tied to the old centre is hidden and all overlays are removed;
		// onMapStatusChangeFinish refills them for the new centre.
		showSeletcedAddressTv.setVisibility(View.INVISIBLE);
		bottomShowAddressLayout.setVisibility(View.INVISIBLE);
		showSeletcedAddressTv.setText("");
		mBaiduMap.clear();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) 
	{
		// Failed or incomplete lookups leave the address label hidden, as onMapStatusChangeStart
		// left it.
		if(arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR || arg0.getAddressDetail() == null)
		{
			return;
		}
		String addressStr = arg0.getAddress();
		String provinceStr = arg0.getAddressDetail().province;
		String cityStr = arg0.getAddressDetail().city;
		String streetNumber = arg0.getAddressDetail().streetNumber;
		// All four parts must be present; streetNumber is only checked here, while province and
		// city are stripped from the full address, e.g. "ProvinceCityStreet 5" with province
		// "Province" and city "City" becomes "Street 5".
		if(addressStr != null && provinceStr != null && cityStr != null && streetNumber != null)
		{
			addressStr = replaceChar(addressStr, provinceStr);
			addressStr = replaceChar(addressStr, cityStr);
			showSeletcedAddressTv.setVisibility(View.VISIBLE);
			showSeletcedAddressTv.setText(addressStr);
		}
	}

	
	/**************************
	 * 去除字符串中指定的字符
	 */
	private String replaceChar(String locationStr , String oldChar)
	{
		// String.replace removes every occurrence of oldChar, not only the first; when it is
		// absent the input is returned unchanged.
		String addressStr = "";
		if(locationStr.contains(oldChar))
		{
			addressStr = locationStr.replace(oldChar, "");
		}else 
		{
			addressStr = locationStr;
		}
		
		return addressStr;
	}
	
	/**
	 * Asks the server for recharge points near the given coordinates and redraws markers and the
	 * bottom panel from the answer.
	 */
	private void getRechargeShop(String longitude,String latitude)
	{
		PersonalApis.getNearRechargeShop(RechargeShopActivity.this, longitude, latitude, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(RechargeShopActivity.this, "获取充值点失败，请稍后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Only a non-empty body with HTTP 200 and a response status of 101 is acted on;
				// any other answer leaves the map as it is, without a message.
				if(!TextUtils.isEmpty(arg0.result) && arg0.statusCode == 200)
				{
					PointInfoResponse mResponse = JSON.parseObject(arg0.result,PointInfoResponse.class);
					if(mResponse.getStatus() == 101)
					{
						ArrayList<PointInfoResponse.PointInfoBean> tempList = mResponse.getListData();
						if(pointList != null || pointList.size() > 0)
						{
							pointList.clear();
						}
						
						// Old overlays and markers are dropped before adding the new ones, keeping
						// marker positions equal to pointList indexes.
						if(mBaiduMap != null)
						{
							mBaiduMap.clear();
						}
						markers.clear();
						pointList.addAll(tempList);
						
						if(pointList != null && pointList.size() > 0)
						{
							bottomShowAddressLayout.setVisibility(View.VISIBLE);
							for(int i=0 ; i<pointList.size() ; i++)
							{
								// Coordinates arrive as strings and are parsed here; a non-numeric
								// value throws NumberFormatException.
								LatLng point = new LatLng(Double.parseDouble(pointList.get(i).getLatitude()), Double.parseDouble(pointList.get(i).getLongitude()));
								BitmapDescriptor bitmap;
								// The first point is the default selection: it gets the selected
								// icon and its details fill the panel after the loop.
								if(i == 0)
								{
									bitmap = BitmapDescriptorFactory.fromResource(R.drawable.recharge_dot_seleted);
								}else 
								{
									bitmap = BitmapDescriptorFactory.fromResource(R.drawable.recharge_dot_normal);
								}
								
								// zIndex(i) also serves as the marker's identity, which
								// onMarkerClick compares to find the tapped marker.
								OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(i);
								if(mBaiduMap == null)
								{
									mBaiduMap = mMapView.getMap();
									mMapView.showZoomControls(false);
									mMapView.removeViewAt(1);
									mBaiduMap.setMyLocationEnabled(true);
									mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
									mBaiduMap.getUiSettings().setCompassEnabled(true);
								}
								
								Marker marker = (Marker) mBaiduMap.addOverlay(option);
								markers.add(marker);
								Bundle bundle = new Bundle();
								// The point travels with its marker under the key "info", which
								// onMarkerClick reads back.
								bundle.putSerializable("info", pointList.get(i));
								marker.setExtraInfo(bundle);
							}
							shopName.setText(new StringBuilder().append(pointList.get(0).getNumAndName()).toString());
							streetName.setText(new StringBuilder().append(pointList.get(0).getAddress()).toString());
						}else 
						{
							// An empty result hides the panel, but the centre pin is still shown
							// below.
							bottomShowAddressLayout.setVisibility(View.INVISIBLE);
						}
						centerLocationImg.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		
	}


	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers are matched by zIndex: tapping the marker with zIndex 2 of four gives it the
		// selected icon and resets markers 0, 1 and 3 to normal, then the panel shows that
		// marker's point; returning true consumes the tap.
		if(marker != null && marker.getExtraInfo() != null){
			PointInfoResponse.PointInfoBean bean;
			for(Marker m : markers)
			{
				if(marker.getZIndex() == m.getZIndex())
				{
					marker.getIcon().recycle();
					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.recharge_dot_seleted));
				}else 
				{
					m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.recharge_dot_normal));
				}
			}
			bean = (PointInfoResponse.PointInfoBean) marker.getExtraInfo().get("info");
			if(bean != null)
			{
				shopName.setText(new StringBuilder().append(bean.getNumAndName()).toString());
				streetName.setText(new StringBuilder().append(bean.getAddress()).toString());
			}
			return true;
		}
    	return true;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}

	@Override
	public void onGetPoiResult(PoiResult arg0) {
		// Nothing found shows a toast and leaves the map unchanged.
		if (arg0 == null ||arg0.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) 
        {
            Toast.makeText(RechargeShopActivity.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // The first POI becomes the new centre at the configured zoom, and points are loaded
        // around it.
        if (arg0.error == SearchResult.ERRORNO.NO_ERROR) 
        {
        		mBaiduMap.clear();
	            LatLng mLatLng = arg0.getAllPoi().get(0).location;
	             
	            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mLatLng,ConstantData.MAP_ZOOM_LEVEL_ONE_HUNDRED);
				mBaiduMap.animateMapStatus(u);
				getRechargeShop(String.valueOf(mLatLng.longitude),String.valueOf(mLatLng.latitude));
         }
	}
	/*********************************************************************************
	 * 广播接收
	 *********************************************************************************/
	class LocationReceive extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment"))
			{
				// The coordinates come from the shared ConstantData.currentLatLng; the intent only
				// carries the address text.
				locationLatitude = ConstantData.currentLatLng.latitude;
				locationLongitude = ConstantData.currentLatLng.longitude;
				MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(locationLatitude).longitude(locationLongitude).build();
				mBaiduMap.setMyLocationData(locData);
				MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentLocationIcon);
				mBaiduMap.setMyLocationConfigeration(config);
				
				LatLng cdLatLng;
				// With no usable fix (zero or Double.MIN_VALUE in either value), a fixed default
				// coordinate pair is used, so the map is always centred somewhere and points are
				// always requested.
				if(locationLatitude != 0 && locationLongitude != 0 && locationLatitude != Double.MIN_VALUE && locationLongitude != Double.MIN_VALUE)
				{
					cdLatLng = new LatLng(locationLatitude, locationLongitude);
				}else 
				{
					cdLatLng = new LatLng(30.663463, 104.072214);
				}
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cdLatLng,ConstantData.MAP_ZOOM_LEVEL_ONE_HUNDRED);
				mBaiduMap.animateMapStatus(u);
				showSeletcedAddressTv.setVisibility(View.VISIBLE);
				
				intent.getExtras().getString("locationAddress");
				showSeletcedAddressTv.setText(intent.getExtras().getString("locationAddress"));
				// Clearing the flag lets the relocate button start a new request.
				isClickLocation = false;
				getRechargeShop(String.valueOf(cdLatLng.longitude),String.valueOf(cdLatLng.latitude));
			}
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// On no result the toast is shown and the previous suggestions stay in the list.
		if (res == null || res.getAllSuggestions() == null) 
		{
            //未找到相关结果
			ToastUtil.showToastMessage(RechargeShopActivity.this, getResources().getString(R.string.toast_nothingFind));
			return;
        }
		listSuggestionInfos = res.getAllSuggestions();
		mSuggestionInfo.clear();
		for(SuggestionResult.SuggestionInfo s : listSuggestionInfos)
		{
			mSuggestionInfo.add(s.key);
		}
		adapter.notifyDataSetChanged();
	}
	
	 private AdapterView.OnItemClickListener mAutoCompeleteClickListener = new AdapterView.OnItemClickListener() 
	 {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position indexes the adapter's backing list directly.
				selectSearchAddress = mSuggestionInfo.get(position);
				// setText fires the text watcher, which requests suggestions again and makes the
				// list visible, so the list is hidden and the location button shown again after
				// it.
				searchEditText.setText(selectSearchAddress);
				searchEditText.setSelection(selectSearchAddress.length());
				suggestListView.setVisibility(View.GONE);
				SystemUtil.hideSoftInput(RechargeShopActivity.this, searchEditText);
				locationIconView.setVisibility(View.VISIBLE);
				showSeletcedAddressTv.setText("");
				// The result arrives in onGetPoiResult, which recentres the map and reloads
				// points.
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city(ConstantData.CITY_TRANSIT_SEARCH)
						.keyword(selectSearchAddress));
			}
	};


	@Override
	public void onMapDoubleClick(LatLng arg0) {
		// Both widgets come back later: the pin when points finish loading and the label when a
		// reverse geocode succeeds.
		showSeletcedAddressTv.setVisibility(View.GONE);
		centerLocationImg.setVisibility(View.GONE);
	}
	
	
}
