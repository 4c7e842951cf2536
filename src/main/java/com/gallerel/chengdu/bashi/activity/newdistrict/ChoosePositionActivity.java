/*
 * Lets the user pick a place on a map. It starts from the caller's current choice or from a
 * default centre. A tap or long press moves the single marker and starts a reverse geocode. Only a
 * successful geocode result updates address and coordinates, so the values returned on confirm are
 * the last ones resolved, not the last point tapped. The GeoCoder and MapView lifecycles are tied
 * to this activity's resume, pause and destroy.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 出行需求：在地图上选择地点。The caller passes its request code as "flag" (180 live place, 190
 * purpose place) and the current choice ("addressTv", "latitude", "lontitude"). A tap or long press
 * on the map picks a point, whose address comes from the reverse geocoder; the sure button returns
 * flag+1 with "chooseAddressStr", "latitude" and "lontitude" (no "chooseAddressStr" while nothing
 * is chosen).
 */
public class ChoosePositionActivity extends BaseActivity implements View.OnClickListener,
		BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener, OnGetGeoCoderResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mGeoCoder;
	private TextView addressTextView;
	/**
	 * The caller's request code; the result code sent back is this value plus one.
	 */
	private int flag;
	/**
	 * Null or empty while nothing is chosen. The sure button tests this to decide whether to
	 * return a place.
	 */
	private String address;
	/**
	 * These hold the geocoded location, not the raw tap point. They are read from the intent, and
	 * a value of 0 is treated as unset.
	 */
	private double latitude, lontitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_position_main);
		findViewById(R.id.electron_header_right_imageview_backLayout).setOnClickListener(this);
		findViewById(R.id.electron_header_right_imageview_rightLayout).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.electron_header_right_imageview_titleTv)).setText(getResources().getString(R.string.choose_position_title));
		findViewById(R.id.choose_position_main_sureBtn).setOnClickListener(this);
		addressTextView = (TextView) findViewById(R.id.choose_position_main_addressTv);
		mMapView = (MapView) findViewById(R.id.choose_position_main_mapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapLongClickListener(this);
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);

		flag = getIntent().getIntExtra("flag", 0);
		address = getIntent().getStringExtra("addressTv");
		latitude = getIntent().getDoubleExtra("latitude", 0);
		lontitude = getIntent().getDoubleExtra("lontitude", 0);
		LatLng center;
		// A previous choice is shown only when the address text and both coordinates are present.
		// getDoubleExtra gives 0 when a coordinate is missing, so a 0 fails this test.
		if (!TextUtils.isEmpty(address) && latitude != 0 && lontitude != 0) {
			// 打开时显示当前已选的地点
			center = new LatLng(latitude, lontitude);
			addressTextView.setText(address);
			showMarker(center);
		} else {
			// Clears a partial choice, such as an address without coordinates, so that confirming
			// without a new tap returns no place.
			address = null;
			addressTextView.setText(getResources().getString(R.string.choose_position_hint));
			// Uses the last known position if there is one, otherwise a fixed coordinate.
			center = ConstantData.currentLatLng != null ? ConstantData.currentLatLng : new LatLng(30.663463, 104.072214);
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, ConstantData.MAP_ZOOM_LEVEL_ONE_HUNDRED));
	}

	private void showMarker(LatLng point) {
		// Clearing first keeps a single marker on the map, removing the marker for the previous
		// tap.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.electron_map_location)));
	}

	@Override
	public void onMapClick(LatLng point) {
		showMarker(point);
		// The result arrives later, in onGetReverseGeoCodeResult. Until then the address text
		// still shows the previous place.
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves map POI taps unhandled, so tapping a POI icon does not pick a
		// place.
		return false;
	}

	@Override
	public void onMapLongClick(LatLng point) {
		// A long press is handled the same way as a tap.
		onMapClick(point);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure the marker stays on the new point, but address and coordinates keep their
		// previous values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.showToastMessage(this, getResources().getString(R.string.toast_nothingFind));
			return;
		}
		address = result.getAddress();
		// The geocoder's location replaces the tapped point, so the returned coordinates are the
		// ones that belong to the address.
		latitude = result.getLocation().latitude;
		lontitude = result.getLocation().longitude;
		addressTextView.setText(address);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.electron_header_right_imageview_backLayout) {
			finish();
		} else if (v.getId() == R.id.choose_position_main_sureBtn) {
			Intent data = new Intent();
			if (!TextUtils.isEmpty(address)) {
				data.putExtra("chooseAddressStr", address);
				data.putExtra("latitude", latitude);
				data.putExtra("lontitude", lontitude);
			}
			// This is sent even when no place is chosen. For example, flag 190 returns 191 with an
			// empty intent, and a missing flag returns 1.
			setResult(flag + 1, data);
			finish();
		}
	}

	@Override
	protected void onResume() {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the geocoder so that it delivers no callback after this activity is gone.
		mGeoCoder.destroy();
		mMapView.onDestroy();
	}
}
