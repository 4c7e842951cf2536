/*
 * Lets the user pick a home address on a map and returns it to the calling activity. A candidate
 * point comes from one of three sources: the first location fix, a long press on the map, or a
 * tapped marker from a keyword search in the configured city. Long presses and marker taps go
 * through reverse geocoding, whose callback fills the shared addressMapBean and the popup's
 * address text and then shows the popup; the first location fix fills them directly. Tapping the
 * popup's confirm view sends the bean and the text back with RESULT_OK. Editing the search text,
 * tapping the map or starting to move it hides the popup.
 */
package com.raldavia.bashi.bzbus.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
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
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.AddressMapBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectHomeAddressActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLongClickListener,
		OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener,
		OnGetSuggestionResultListener, View.OnClickListener,
		OnGetPoiSearchResultListener,BaiduMap.OnMapClickListener {
	private RelativeLayout backLayout;
	private TextView showTitleTv;
	private LocationClient mLocClient;
	private int disWidth, disHeight;
	private MapView mMapView;
	/**
	 * Registered with the location client in initMapInfo and unregistered in onDestroy before the
	 * client stops.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Stays true until the first location report; only that report recenters the map and fills the
	 * bean, and later periodic reports only show the popup again.
	 */
	private boolean isFirstLoc = true;
	private GeoCoder mGeoCoder = null;
	private SuggestionSearch mSuggestionSearch = null;
	private PoiSearch mPoiSearch = null;
	private BaiduMap mBaiduMap;
	private TextView showStoreAddress;
	private EditText searchEdt;
	private LinearLayout searchLayout;

	 public PopupWindow pop;
	 private View popView;
	 /**
	  * The result being built. Each successful reverse geocode or the first location fix
	  * overwrites its fields, and closeActivity sends this same object back.
	  */
	 private AddressMapBean addressMapBean = new AddressMapBean();
	 /**
	  * Markers from the latest POI search, in result order. It is emptied together with the map
	  * overlays on a long press or a new search, so onMarkerClick compares taps only against
	  * markers still on the map.
	  */
	 private ArrayList<Marker> mMarkers=new ArrayList<Marker>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_home_address_layout);
		// Screen size is read once here; initPopWindow and showPop size and place the popup from
		// these values, so they must be set before initPopWindow runs.
		disWidth = SysUtils.getPhoneWidthAndHeight(this).getDisWidth();
		disHeight = SysUtils.getPhoneWidthAndHeight(this).getDisHeight();

		backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);

		searchLayout = (LinearLayout) findViewById(R.id.station_tab_main_searchLayout);
		showTitleTv = (TextView) findViewById(R.id.title_bar_textview);
		searchEdt = (EditText) findViewById(R.id.station_tab_main_stationEdt);
		searchEdt.setHint(getResources().getString(
				R.string.select_homeaddress));
		searchEdt.setHintTextColor(getResources().getColor(R.color.gray));
		showTitleTv.setText(getResources().getString(
				R.string.select_homeaddress_title));
		
		mMapView = (MapView) findViewById(R.id.station_tab_main_baiduMapView);

		searchLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		// initMapInfo wires the map, the search objects and the location client to this activity's
		// callbacks; initPopWindow then builds the popup whose text view those callbacks fill.
		initMapInfo();
		initPopWindow();
		searchEdt.setOnClickListener(this);
		// All three callbacks hide the popup, so any edit of the search text takes away the
		// address shown for the previous point.
		searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				dismissPop();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				dismissPop();
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				dismissPop();
			}
		});
	}

	private void initMapInfo() {

		mBaiduMap = mMapView.getMap();

		mMapView.showZoomControls(false);
		mMapView.removeViewAt(1);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapType(1);

		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);

		mLocClient = new LocationClient(getApplicationContext());

		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option
				.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType(ConstantData.COOR_TYPE);
		// ConstantData.TIME_REQUEST_MAP sets the interval between location requests, so
		// onReceiveLocation can run repeatedly while the client runs.
		option.setScanSpan(ConstantData.TIME_REQUEST_MAP);
		// Address data is requested so that each BDLocation carries the street number, street,
		// district and address string that onReceiveLocation copies.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);

		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapLongClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setOnMapClickListener(this);

		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		// Fixed default centre shown before any location fix arrives.
		LatLng cdLatLng = new LatLng(30.663463, 104.072214);
		// Offline, the default point gets a location marker and the client is never started, so no
		// fix arrives and the bean only fills through a long press. Online, the map centres on the
		// default point and the first fix later moves it.
		if (!SysUtils.isNetworkEnable(this)) {
			ToastUtil.showToastMessage(this, getResources().getString(
					R.string.no_net));

			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.location);
			OverlayOptions cdOption = new MarkerOptions().position(cdLatLng)
					.icon(bitmap);
			mBaiduMap.addOverlay(cdOption);

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cdLatLng,
					ConstantData.MAP_ZOOM);
			mBaiduMap.animateMapStatus(u);
		} else {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cdLatLng,
					ConstantData.MAP_ZOOM);
			mBaiduMap.animateMapStatus(u);
			mLocClient.start();
		}

	}

	/**
	 * The popup is sized from the screen width: for a 1080 px wide screen it is 1080*21/22 = 1030
	 * px wide and 1080/5 = 216 px tall. Passing false makes it non-focusable, so the search field
	 * keeps input focus.
	 */
	private void initPopWindow() {
		popView = LayoutInflater.from(this).inflate(
				R.layout.address_popu_layout, null);
		// The confirm view's clicks go to onClick, which calls closeActivity.
		popView.findViewById(R.id.sure_imageview).setOnClickListener(this);
		pop = new PopupWindow(popView, disWidth * 21 / 22, disWidth * 1 / 5,
				false);
		showStoreAddress = (TextView) popView
				.findViewById(R.id.address_map_pop_recharge_store_main_showStoreName);
		// Translucent black background; a background drawable is set so the outside-touch setting
		// takes effect.
		ColorDrawable dwGPS = new ColorDrawable(0xBD000000);
		pop.setBackgroundDrawable(dwGPS);
		pop.setOutsideTouchable(true);
	}

	/**
	 * Anchors the popup to the bottom of the root layout, raised by one twelfth of the screen
	 * height (160 px on a 1920 px screen), and skips the call when it is already showing.
	 */
	public void showPop() {
		if (!pop.isShowing() || pop == null) {
			pop.showAtLocation((View) findViewById(R.id.station_tab_main_layout),
					Gravity.BOTTOM, 0, disHeight * 1 / 12);
		}
	}

	private void dismissPop() {
		if (pop.isShowing() || pop != null) {
			pop.dismiss();
		}
	}

	/**
	 * Suggestion result 返回
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		if (res == null || res.getAllSuggestions() == null) {
			ToastUtil.showToastMessage(this, getResources().getString(
					R.string.toast_nothingFind));
			return;
		}

	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
	}

	/**
	 * The popup hides as soon as any pan or zoom starts; it reappears only after the next reverse
	 * geocode result or location report.
	 */
	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		dismissPop();
	}

	/**
	 * 地理编码结果监听
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
	}
	/**
	 * 返回反向解析地图位置监听
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On success the address parts map onto the bean: district to area, street number to addr,
		// street to street. Coordinates are stored as strings taken from the result's own
		// location. The popup shows the full address string. On failure only a toast appears and
		// the bean keeps its earlier values.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			ReverseGeoCodeResult.AddressComponent addressComponent = result
					.getAddressDetail();
			addressMapBean.setAreaAddr(addressComponent.district);
			addressMapBean.setAddr(addressComponent.streetNumber);
			addressMapBean.setStreetAddr(addressComponent.street);
			addressMapBean.setLa(String.valueOf(result.getLocation().latitude));
			addressMapBean.setLo(String.valueOf(result.getLocation().longitude));
			showStoreAddress.setText(result.getAddress());
			showPop();
		} else {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Map长按
	 * 
	 */
	@Override
	public void onMapLongClick(LatLng arg0) {

		// Clears every overlay, including search markers and the location marker, and empties
		// mMarkers to stay in step. Blanking the text means no old address is shown while the
		// geocode is pending.
		mBaiduMap.clear();
		mMarkers.clear();
		showStoreAddress.setText("");

		LatLng mLatLng = new LatLng(arg0.latitude, arg0.longitude);
	
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.long_lacotion);
				
		OverlayOptions option = new MarkerOptions().position(mLatLng).icon(
				bitmap);
		mBaiduMap.addOverlay(option);

		// The answer arrives asynchronously in onGetReverseGeoCodeResult, which fills the bean and
		// shows the popup.
		mGeoCoder
				.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLng));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		// The tapped marker is matched against the search markers kept in mMarkers. The tapped
		// marker gets the pressed icon and all others the normal icon.
		for (int i = 0; i < mMarkers.size(); i++) {
			if (marker.equals(mMarkers.get(i))) {
				// The tapped marker's old icon bitmap is released before the pressed icon replaces
				// it.
				marker.getIcon().recycle();
				marker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.start_press_icon));
			} else {
				mMarkers.get(i)
				.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.start_icon));
			}
		}
		
		// A tap on a marker that is not in mMarkers still resets every search marker to the normal
		// icon and reverse-geocodes that marker's position. Returning true marks the click as
		// handled.
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(marker.getPosition()));
		return true;
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Reports arriving after onDestroy has nulled mMapView are dropped. The first report
		 * clears overlays, recentres on the fix, adds a location marker and copies the fix's
		 * address fields into the bean and popup text. Every accepted report, first or later, ends
		 * by showing the popup.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			LatLng mLatLng = new LatLng(location.getLatitude(), location
					.getLongitude());
			if (isFirstLoc) {
				isFirstLoc = false;
				mBaiduMap.clear();

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
						mLatLng, ConstantData.MAP_ZOOM);
				mBaiduMap.animateMapStatus(u);
				
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.location);
				OverlayOptions option = new MarkerOptions().position(mLatLng)
						.icon(bitmap);
				mBaiduMap.addOverlay(option);

				addressMapBean.setAddr(location.getStreetNumber());
				addressMapBean.setLo(String.valueOf(location.getLongitude()));
				addressMapBean.setLa(String.valueOf(location.getLatitude()));
				addressMapBean.setAreaAddr(location.getDistrict());
				addressMapBean.setStreetAddr(location.getStreet());
				
				showStoreAddress.setText(location.getAddrStr());
			}
            showPop();
		}
	}

	@Override
	public void onClick(View v) {
		// An empty search text only toasts. Otherwise it searches the configured city for the
		// first page (pageNum 0) of at most 4 results and hides the soft keyboard; results arrive
		// in onGetPoiResult.
		if(v.getId()==R.id.station_tab_main_searchLayout){
			String stationName = searchEdt.getText().toString();
			if (stationName == null || "".equals(stationName)) {
				ToastUtil
						.showToastMessage(this, getResources().getString(
								R.string.toast_inputStore));
			}else{
				mPoiSearch
				.searchInCity(new PoiCitySearchOption()
						.city(ConstantData.CITY_TRANSIT_SEARCH)
						.keyword(stationName).pageNum(0).pageCapacity(4));
		        SysUtils.hideSoftInput(this, searchLayout);
			}
		}else if(v.getId()==R.id.title_bar_backLayout){
			finish();
		}else if(v.getId()==R.id.sure_imageview){
			  closeActivity();
		  }else if(v.getId()==R.id.station_tab_main_stationEdt){
			  dismissPop();
		  }
	}
	/**
	 * The bean goes under "addressBean" and the trimmed popup text under "address"; both reflect
	 * the latest location fix or reverse geocode.
	 */
	private void closeActivity(){
		Intent intent = new Intent();
		intent.putExtra("addressBean", addressMapBean);
		intent.putExtra("address",  showStoreAddress.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * A null result or RESULT_NOT_FOUND only toasts. NO_ERROR replaces all overlays with one
	 * marker per POI and pans to the first POI without changing zoom; four results give markers
	 * with z-index 0 to 3 and centre on index 0. AMBIGUOUS_KEYWORD lists suggested cities, each
	 * followed by a comma. Any other error does nothing.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();
			mMarkers.clear();
			List<PoiInfo> infos=result.getAllPoi();
		    int size=infos.size();
			// The z-index equals the result's position.
			for(int i=0;i<size;i++){
				OverlayOptions op = new MarkerOptions()
				.position(infos.get(i).location)
				.icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.start_icon)).zIndex(i);
		        Marker marker = (Marker) mBaiduMap.addOverlay(op);
		        mMarkers.add(marker);
			}
			
		    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(infos.get(0).location);
		    mBaiduMap.animateMapStatus(u);
		    return;
		}
		if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	protected void onDestroy() {
		// The location listener is removed and the client stopped first, so no report arrives
		// while the searches and map view are torn down.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
		mSuggestionSearch.destroy();
		mGeoCoder.destroy();
		mPoiSearch.destroy();
		mMapView.onDestroy();
		// onReceiveLocation checks this null and ignores any report that still arrives.
		mMapView = null;
		dismissPop();
	}
	

	@Override
	public void onMapClick(LatLng arg0) {
		dismissPop();
	}
	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}
	
	@Override
	protected void onResume() {
		// Analytics sessions and the map view's own lifecycle follow the activity's resume and
		// pause.
		super.onResume();
		MobclickAgent.onResume(this);
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mMapView.onPause();
	}

}
