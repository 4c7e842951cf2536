/*
 * Shows one bus line on a Baidu map. The launching intent supplies the line name, type, a gps
 * number and the station list, and the map is centred on a chosen station. Each location broadcast
 * then clears the map, draws the user's position, the station whose gps number matches, and every
 * station that has coordinates (first and last get their own icons). It then requests the line's
 * track and vehicle positions and draws them as a polyline and crowding-coloured bus markers. The
 * refresh and re-locate buttons only restart the location service with this screen's action, so
 * every redraw runs through the receiver. Tapping a station marker shows its name in an info
 * window, and the icons created in initData are recycled in onDestroy.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsPointsResponse;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.service.LocationService;
import com.gallerel.chengdu.bashi.utils.BaiduMapUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ElectronLineDetailsMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener {

	/**
	 * mSelectLatLng is the point the camera was last animated to from the station list;
	 * collectStationLatLng is where the marker for the matching station is drawn.
	 */
	private LatLng mSelectLatLng, collectStationLatLng;
	private BitmapDescriptor mStationIconDescriptor, mBusIconDescriptorNocrowding, mBusIconDescriptorNormal, mCollectStationIconDescriptor, mBusIconDescriptorCrowding;
	private BitmapDescriptor mStartStationIconDescriptor, mEndStationIconDescriptor, mLocationIconDescriptor;

	private Context context;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private BaiduMapUtil mapUtil;
	private ProgressLoadingDialog mDialogProgress;

	/**
	 * Index of the matching station when it has no coordinates; moveMapCenter starts its search at
	 * the next index, so the default -1 means searching from 0.
	 */
	private int collectStationIndex = -1;
	/**
	 * Set by the refresh button so that the next getPoints shows the loading dialog; getPoints and
	 * the re-locate button clear it.
	 */
	private boolean isRefresh = false;

	private LocationReceive mLocationReceive;
	private TextView titleTv;
	private ImageView rightImg, reLocationImg;
	/**
	 * Read once by moveMapCenter, which resets it after centring on the current position.
	 */
	private boolean isClickLocation;// 当前位置点击事件
	private String lineName, gpsnumber;
	private int lineType;
	private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> mStationPointsLatLngs;
	/**
	 * Lets a network failure show only one toast until a successful response sets it back to true.
	 */
	private boolean isFirstToast = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView creates mBaiduMap and the header views that initData fills, and
		// moveMapCenter needs both the map and the station list.
		setContentView(R.layout.electron_line_details_map_main);
		context = this;
		initView();
		initData();
		moveMapCenter();// 移动到选中站点
	}

	private void initView() {
		mDialogProgress = new ProgressLoadingDialog(this, getResources().getString(R.string.loading));
		RelativeLayout leftBackLayout = (RelativeLayout) findViewById(R.id.electron_header_right_imageview_backLayout);
		leftBackLayout.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
		rightImg = (ImageView) findViewById(R.id.electron_header_right_imageview_rightImg);
		findViewById(R.id.electron_header_right_imageview_rightLayout).setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.electron_line_details_map_main_mapView);
		reLocationImg = (ImageView) findViewById(R.id.electron_line_details_map_main_reLocationImg);
		reLocationImg.setOnClickListener(this);

		mapUtil = new BaiduMapUtil();
		mBaiduMap = mapUtil.initMapInfo(mapView, false, true, false);
		// Registering here routes every marker tap on this map to onMarkerClick.
		mBaiduMap.setOnMarkerClickListener(this);
	}

	private void initData() {
		rightImg.setImageDrawable(getResources().getDrawable(R.drawable.refresh_data));
		// The intent must carry stationList and gpsNumber, because the loop below dereferences
		// both.
		Bundle bundle = getIntent().getExtras();
		lineName = bundle.getString("lineName");
		lineType = bundle.getInt("lineType");
		gpsnumber = bundle.getString("gpsNumber");
		mStationPointsLatLngs = (ArrayList<ElectronLineDetailsBean.ElectronStationListBean>) bundle.getSerializable("stationList");
		titleTv.setText(lineName + "路");

		// Only the first station whose gpsnumber equals the passed one counts. If it lacks lat or
		// lon, its index is kept for moveMapCenter; otherwise its coordinates become the
		// matching-station marker position.
		for (int i = 0; i < mStationPointsLatLngs.size(); i++) {
			if (gpsnumber.equals(mStationPointsLatLngs.get(i).gpsnumber)) {
				if (TextUtils.isEmpty(mStationPointsLatLngs.get(i).lat) | TextUtils.isEmpty(mStationPointsLatLngs.get(i).lon)) {
					collectStationIndex = i;
				} else {
					collectStationLatLng = new LatLng(Double.parseDouble(mStationPointsLatLngs.get(i).lat), Double.parseDouble(mStationPointsLatLngs.get(i).lon));
				}
				break;
			}
		}
		mCollectStationIconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.electron_map_location);
		mStationIconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.electron_line_details_station_position);
		mBusIconDescriptorNocrowding = BitmapDescriptorFactory.fromResource(R.drawable.elec_line_details_bus_nocrowding);
		mBusIconDescriptorNormal = BitmapDescriptorFactory.fromResource(R.drawable.elec_line_details_bus_normal);
		mBusIconDescriptorCrowding = BitmapDescriptorFactory.fromResource(R.drawable.elec_line_details_bus_crowding);
		mStartStationIconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.start_station);
		mEndStationIconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.end_station);
		mLocationIconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.bus_search_location_img);

		mLocationReceive = new LocationReceive();
		// The receiver is registered before the service starts so the first broadcast is not
		// missed. The same action string must match here, in every startLocationService call and
		// in onReceive.
		IntentFilter filter = new IntentFilter("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity");
		registerReceiver(mLocationReceive, filter);
		LocationService.startLocationService(context, "com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.electron_header_right_imageview_backLayout) {
			finish();
		} else if (v.getId() == R.id.electron_header_right_imageview_rightLayout) {
			// Refresh raises the flag and asks for a new location. The resulting broadcast runs
			// the full redraw, and getPoints shows the dialog.
			isRefresh = true;
			LocationService.startLocationService(context, "com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity");
		} else if (v.getId() == R.id.electron_line_details_map_main_reLocationImg) {// 当前位置
			ToastUtil.showToastMessage(this, "定位开始");
			// The next broadcast will centre on the user's position instead of a station.
			// isRefresh is cleared so no loading dialog appears.
			isClickLocation = true;
			isRefresh = false;
			LocationService.startLocationService(context, "com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity");
		}
	}

	private void getPoints() {
		// The request is sent only when lineName and gpsnumber are non-empty.
		if (!TextUtils.isEmpty(lineName) && !TextUtils.isEmpty(lineType + "") && !TextUtils.isEmpty(gpsnumber)) {
			if (isRefresh) {
				showDialog();
				isRefresh = false;
			}

			ElectronApis.GetPoints(context, lineName, lineType, gpsnumber, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// Something is drawn only when the HTTP status is 200, the body is non-empty
					// and the server status is 101. Any other server status shows the server's
					// result description as a toast.
					if (arg0.statusCode == 200) {
						if (!TextUtils.isEmpty(arg0.result)) {
							ElectronLineDetailsPointsResponse mResponse = JSON.parseObject(arg0.result, ElectronLineDetailsPointsResponse.class);
							if (mResponse.getStatus() == 101) {
								/* 返回路线列表信息 */
								ArrayList<ElectronLineDetailsPointsResponse.PointsMapInfo> pointsInfos = mResponse.getPointlist();
								if (pointsInfos != null) {
									// Points that parseLatLng rejects are dropped and the line
									// joins the rest. For example, three points with an empty
									// middle one give a two-point line.
									ArrayList<LatLng> latLngPolygon = new ArrayList<LatLng>();
									int size = pointsInfos.size();
									for (int i = 0; i < size; i++) {
										LatLng latlng = parseLatLng(pointsInfos.get(i).lat, pointsInfos.get(i).lng);
										if (latlng != null) {
											latLngPolygon.add(latlng);
										}
									}
									// The line is 15 pixels wide in an opaque orange.
									OverlayOptions ooPolyline = new PolylineOptions().width(15).color(0xFFFF9B59).points(latLngPolygon);
									if (mBaiduMap != null) {
										mBaiduMap.addOverlay(ooPolyline);
									}
								}
								ArrayList<ElectronLineDetailsPointsResponse.PointsMapBusInfo> buslinesInfos = mResponse.getBuslist();
								if (buslinesInfos != null) {
									for (ElectronLineDetailsPointsResponse.PointsMapBusInfo pmi : buslinesInfos) {
										LatLng latlng = parseLatLng(pmi.lat, pmi.lng);
										if (latlng == null) {
											continue;
										}
										OverlayOptions option = null;
										// crowded 1 selects the not-crowded icon and 3 the crowded
										// icon. 2 and any other value fall back to the normal
										// icon.
										switch (pmi.crowded) {
										case 1:
											option = new MarkerOptions().position(latlng).icon(mBusIconDescriptorNocrowding);
											break;
										case 2:// 正常
											option = new MarkerOptions().position(latlng).icon(mBusIconDescriptorNormal);
											break;
										case 3:
											option = new MarkerOptions().position(latlng).icon(mBusIconDescriptorCrowding);
											break;
										default:
											option = new MarkerOptions().position(latlng).icon(mBusIconDescriptorNormal);
											break;
										}
										if (mBaiduMap != null) {

											mBaiduMap.addOverlay(option);
										}
									}
								}

							} else {
								ToastUtil.showToastMessage(ElectronLineDetailsMapActivity.this, mResponse.getResultdes());
							}
						}
					}
					// A successful response re-enables the failure toast. The dialog is dismissed
					// whether or not this call showed it.
					isFirstToast = true;
					disDialog();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					disDialog();
					// Only the first failure in a row shows the network toast.
					if (isFirstToast) {
						ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
						isFirstToast = false;
					}
				}
			});

		}
	}

	private void moveMapCenter() {
		if (mBaiduMap != null) {
			// The re-locate branch centres on ConstantData.currentLatLng at zoom 16 and consumes
			// the flag, so later broadcasts go back to station centring.
			if (isClickLocation) {// 当前位置
				isClickLocation = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ConstantData.currentLatLng, 16.0f);
				mBaiduMap.animateMapStatus(u);
			} else {
				String lat = getIntent().getExtras().getString("lat");
				String lon = getIntent().getExtras().getString("lon");
				// If the intent's lat or lon is missing or "0", the first later station with
				// usable coordinates becomes both the marker and the camera target. For example, a
				// match without coordinates at index 2 starts the search at index 3. If no station
				// qualifies, the camera does not move.
				if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon) || lat.equals("0") || lon.equals("0")) {
					for (int i = collectStationIndex + 1; i < mStationPointsLatLngs.size(); i++) {
						String tempLat = mStationPointsLatLngs.get(i).lat;
						String tempLon = mStationPointsLatLngs.get(i).lon;
						if (!TextUtils.isEmpty(tempLat) && !TextUtils.isEmpty(tempLon) && !tempLat.equals("0") && !tempLon.equals("0")) {
							collectStationLatLng = new LatLng(Double.valueOf(tempLat), Double.valueOf(tempLon));
							mSelectLatLng = new LatLng(Double.valueOf(tempLat), Double.valueOf(tempLon));
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mSelectLatLng, 16.0f);
							mBaiduMap.animateMapStatus(u);
							break;
						}
					}
				} else {
					// Intent coordinates are parsed with Double.valueOf, so a non-numeric value
					// throws here.
					mSelectLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mSelectLatLng, 16.0f);
					mBaiduMap.animateMapStatus(u);
				}
			}
		}
	}

	/** A missing or non-numeric coordinate gives null. */
	private static LatLng parseLatLng(String lat, String lng) {
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			return null;
		}
		try {
			return new LatLng(Double.valueOf(lat), Double.valueOf(lng));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 添加自己位置覆盖物
	 */
	void setCurrentLocation() {
		// Decodes a new icon on each call rather than reusing mLocationIconDescriptor, so
		// recycleBitmap does not release it.
		OverlayOptions options = new MarkerOptions().position(ConstantData.currentLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_search_location_img));
		if (mBaiduMap != null) {
			mBaiduMap.addOverlay(options);
		}
	}

	private void drawStationOverlay() {
		if (mStationPointsLatLngs != null) {
			if (mBaiduMap != null) {
				// Clearing also removes the polyline and bus markers. getPoints redraws them right
				// after this in onReceive.
				mBaiduMap.clear();
			}
			// 添加自己位置覆盖物
			OverlayOptions options = new MarkerOptions().position(ConstantData.currentLatLng).icon(mLocationIconDescriptor);

			if (collectStationLatLng != null) {
				OverlayOptions collectStationOptions = new MarkerOptions().position(collectStationLatLng).icon(mCollectStationIconDescriptor);
				mBaiduMap.addOverlay(collectStationOptions);
			}

			if (mBaiduMap != null) {
				mBaiduMap.addOverlay(options);
			}

			OverlayOptions option = null;
			LatLng ll = null;
			// Only non-null stations whose lat and lon are non-empty and not "0" are kept. The
			// start and end icons go to the first and last kept stations, so with five stations
			// and no coordinates on the first, the second gets the start icon. A single kept
			// station gets the start icon.
			ArrayList<ElectronLineDetailsBean.ElectronStationListBean> electronStationListBeans = new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
			for (ElectronLineDetailsBean.ElectronStationListBean esd : mStationPointsLatLngs) {
				if (esd != null) {
					if (!TextUtils.isEmpty(esd.lat) && !TextUtils.isEmpty(esd.lon) && !esd.lat.equals("0") && !esd.lon.equals("0")) {// 有经纬度信息的站点
						electronStationListBeans.add(esd);
					}
				}
			}
			int i = 0;
			int size = electronStationListBeans.size();
			for (ElectronLineDetailsBean.ElectronStationListBean esd : electronStationListBeans) {
				ll = new LatLng(Double.valueOf(esd.lat), Double.valueOf(esd.lon));
				BitmapDescriptor descriptor = null;
				if (i == 0) {
					descriptor = mStartStationIconDescriptor;
				} else if (i == size - 1) {
					descriptor = mEndStationIconDescriptor;
				} else {
					descriptor = mStationIconDescriptor;
				}
				// The icon is centred on the station point. zIndex is the position in the kept
				// list, so later stations draw above earlier ones.
				option = new MarkerOptions().anchor(0.5f, 0.5f).position(ll).icon(descriptor).zIndex(i);

				if (mBaiduMap != null) {
					mBaiduMap.addOverlay(option);
					Marker marker = (Marker) (mBaiduMap.addOverlay(option));
					// The station bean is stored under "stationListBean", which onMarkerClick
					// reads back to get the name.
					Bundle bundle = new Bundle();
					bundle.putSerializable("stationListBean", esd);
					marker.setExtraInfo(bundle);
				}
				i++;
			}
		}
	}

	private void showDialog() {
		mDialogProgress.show();
	}

	private void disDialog() {
		// Called on both success and failure, even when showDialog was never called.
		mDialogProgress.dissmiss();
	}

	@Override
	protected void onResume() {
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
		// Unregisters the receiver from initData and recycles the icons. Setting mBaiduMap to null
		// makes late getPoints callbacks skip their null-guarded addOverlay calls.
		mapView.onDestroy();
		unregisterReceiver(mLocationReceive);
		recycleBitmap();
		mBaiduMap = null;
		super.onDestroy();
	}

	/**
	 * Releases each descriptor created in initData, then drops the reference.
	 */
	private void recycleBitmap() {
		mStationIconDescriptor.recycle();
		mStationIconDescriptor = null;
		mCollectStationIconDescriptor.recycle();
		mCollectStationIconDescriptor = null;
		mBusIconDescriptorNocrowding.recycle();
		mBusIconDescriptorNocrowding = null;
		mBusIconDescriptorNormal.recycle();
		mBusIconDescriptorNormal = null;
		mBusIconDescriptorCrowding.recycle();
		mBusIconDescriptorCrowding = null;
		mStartStationIconDescriptor.recycle();
		mStartStationIconDescriptor = null;
		mEndStationIconDescriptor.recycle();
		mEndStationIconDescriptor = null;
		mLocationIconDescriptor.recycle();
		mLocationIconDescriptor = null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker != null) {
			// Only markers carrying extra info open a window. Station markers set it, while the
			// location, matching-station and bus markers do not.
			if (marker.getExtraInfo() != null) {
				ElectronLineDetailsBean.ElectronStationListBean esd = (ElectronLineDetailsBean.ElectronStationListBean) marker.getExtraInfo().getSerializable("stationListBean");
				String stationName = esd.station;

				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.elec_line_details_map_popbg);
				button.setText(stationName);
				button.setTextColor(getResources().getColor(R.color.username_textcolor));
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
				LatLng ll = marker.getPosition();
				// The last argument is the vertical offset the SDK applies to the window relative
				// to the marker's position.
				InfoWindow mInfoWindow = new InfoWindow(button, ll, -20);
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		}
		// Returning true marks the tap as consumed.
		return true;
	}

	class LocationReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Order matters: recentre first, then clear and redraw the markers, then request the
			// track and buses so their overlays land after the clear.
			if (intent.getAction().equals("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity")) {
				moveMapCenter();// 移动到中心点
				drawStationOverlay();// 画覆盖物
				getPoints();// 路线图

			}
		}
	}
}
