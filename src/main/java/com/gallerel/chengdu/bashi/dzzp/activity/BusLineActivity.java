/*
 * Shows one bus line's stations as a pull-to-refresh list or, when toggled from the title bar, as
 * a Baidu map, and manages a get-off reminder for that line. onCreate builds the line from intent
 * extras or a shared memory object, puts both pages into one FrameLayout and requests the line
 * detail. A successful reply feeds loadListData, which picks the direction's stations, marks the
 * user's station and then requests real-time buses near the selected station. Whether the user is
 * riding this line is stored in StorageUtil as the line name without 路 followed by the line type,
 * and isOnBus compares against that key. Alarm broadcasts and event-bus events update the adapter
 * and move the user's station as positions arrive, while the map page chains a POI city search
 * into a bus line search that draws the route.
 */
package com.gallerel.chengdu.bashi.dzzp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.adapter.BusStepAdapter;
import com.gallerel.chengdu.bashi.dzzp.apis.Apis;
import com.gallerel.chengdu.bashi.dzzp.apis.DatabaseApi;
import com.gallerel.chengdu.bashi.dzzp.service.AlarmService;
import com.gallerel.chengdu.bashi.dzzp.service.CallBackEvent;
import com.gallerel.chengdu.bashi.dzzp.service.Subscribe;
import com.gallerel.chengdu.bashi.dzzp.view.BusCameraWindow;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.tool.enity.BusLineResponse;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.tool.enity.MapBusRealDataResponse;
import com.gallerel.chengdu.tool.enity.StationBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.LoginUtils;
import com.gallerel.chengdu.tool.utils.MapUtils;
import com.gallerel.chengdu.tool.utils.MemoryObject;
import com.gallerel.chengdu.tool.utils.PixelUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BusLineActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, OnGetBusLineSearchResultListener,
		OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener {

	public static final String KEY_MY_LOCATION = "_my_location";
	/**
	 * Passed as the tye argument of saveAndDeletGetInbusData to choose between saving a new
	 * get-off reminder and replacing or cancelling the stored one.
	 */
	public static final int SAVE_REMIND = 1;
	public static final int DELE_REMIND = 0;

	/**
	 * Action the receiver below is registered for; each intent carries a CallBackEvent under the
	 * extra named event.
	 */
	public static final String ACTION_NAME = "com.gallerel.chengdu.busline.update";

	/**
	 * Radius in meters; a station closer than this to the user's position counts as the station
	 * they are at, in both initStep and calUpdatePoint.
	 */
	private static final int STEP_DISTANCE = 500;// meters

	/**
	 * Value of the source extra that marks a launch from a notification, where the line is rebuilt
	 * from the lineNumber, lineType and step extras instead of a full LineBean.
	 */
	private static final String SOURCE_NOTIFICCATION = "1";
	/**
	 * Current line; replaced by the first line of each successful detail response, so its station
	 * lists and type follow the server reply.
	 */
	private LineBean mBus;

	private LinearLayout mapLayout;// the map layout
	private LinearLayout listLayout;// the list layout

	// bus list layout
	private TextView mLineStart;
	private TextView mLineStartTime;
	private TextView mLineEndTime;
	private TextView mLineEnd;
	private TextView mLineType;
	private Context context;
	/**
	 * Position passed along with the bus extra; used only for nearest-station distances and left
	 * null when the intent has no bus extra.
	 */
	private LatLng mMyLocation;
	/**
	 * Name of the station the user chose or is at; initMylocation looks it up in the adapter, and
	 * it is updated when the user moves or switches direction.
	 */
	private String step = "";
	/**
	 * Set once initStep finds the user within STEP_DISTANCE of a station; it gates drawing the
	 * user and buses on the map and reacting to marker taps.
	 */
	private boolean isCurrentLocationNearest;
	private String source = "0";
	private String lineNumber = "";
	private String gpsNumber = "";
	/**
	 * First location fix; drawn as the user's marker on the map page.
	 */
	private LatLng mCurrentMyLocation;

	/**
	 * Receives periodic fixes from mLocClient but acts only on the first: it records the position
	 * and pans the map there, after which isFirstLoc stays false.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores empty fixes and any fix that arrives while no map view is set.
			if (location == null || mMapView == null)
				return;
			if (isFirstLoc) {
				isFirstLoc = false;
				mCurrentMyLocation=new LatLng(location.getLatitude(), location.getLongitude());
				
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCurrentMyLocation);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private XListView mListView;
	private BusStepAdapter mAdapter;

	private MapView mMapView;

	/**
	 * 定位SDK的核心类
	 */
	LocationClient mLocClient;

	public MyLocationListenner myListener = new MyLocationListenner();

	private boolean isFirstLoc = true;// 是否首次定位

	private BaiduMap mBaiduMap;
	private PoiSearch mSearch = null;
	private BusLineSearch mBusLineSearch = null;

	/**
	 * Uids of bus and subway line POIs from the last POI search, tried in turn by
	 * SearchNextBusline; busLineIndex points at the next uid to search.
	 */
	private List<String> busLineIDList = null;
	private int busLineIndex = 0;

	private ImageView rightButton;
	private BusProgressDialog mProgressDialog;
	/**
	 * Counts taps on the map button; openMap uses its parity, even for the list and odd for the
	 * map.
	 */
	private int showType;
	private FrameLayout rootLayout;
	/**
	 * Real-time buses from the last successful query, handed to each BusCameraWindow along with
	 * the tapped bus.
	 */
	private ArrayList<MapBusRealDataResponse.MapBusRealData> mapBusRealDataList;

	/**
	 * Called back by BusCameraWindow; reloads the reminder state through upAdapterDate.
	 */
	private BusCameraWindow.OnUpdateBusline updateListener = new BusCameraWindow.OnUpdateBusline() {

		@Override
		public void updateBusline() {
			upAdapterDate();
		}
	};
	/**
	 * A type 1 Remind reloads reminders; any other Remind leaves on-bus mode and updates the
	 * adapter's alarm; a location update moves the user's station while riding this line and tears
	 * the alarm down otherwise.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_NAME)) {
				CallBackEvent event = (CallBackEvent) intent
						.getSerializableExtra("event");
				LogUtils.i("LogAuthor.AUTHOR", "update after alarm");
				if (event.getObj() instanceof Remind) {
					Remind remind = (Remind) event.getObj();
					if (remind.getType() == 1) {
						upAdapterDate();
						mAdapter.notifyDataSetChanged();
					} else {
						LogUtils.i("LogAuthor.AUTHOR", "myNotifyDataSetChanged");
						// Leaves on-bus mode before the adapter is given the new alarm, then keeps
						// step in line with the adapter's selected station.
						uninitAlarm();
						mAdapter.setIsGetInBus(false);
						mAdapter.updateAlarm(remind);
						updateStepName();
					}
				} else if (event.isUpdateLoc()) {
					LogUtils.i("LogAuthor.AUTHOR",
							"lat : " + event.getLat() + "   " + "lng : "
									+ event.getLng());
					// Positions only move the user's station while the stored key still names this
					// line and direction.
					if (isOnBus()) {
						calUpdatePoint(event.getLat(), event.getLng());
					} else {
						uninitAlarm();
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		// Keeps step naming the adapter's selected station so later lookups by name find it; step
		// is unchanged when nothing is selected.
		private void updateStepName() {
			StationBean selectedStep = mAdapter.getSelectedStep();
			if (selectedStep != null) {
				step = selectedStep.getStationName();
			}
		}

	};

	/**
	 * Order matters: mBus must be set before initView and loadListLayout read it, and the list and
	 * adapter must exist before the detail request's callbacks use mListView and mAdapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_line_layout);
		context = this;
		Apis.init(context);

		// A notification launch builds a bare LineBean holding only name and type; the stations
		// arrive later with the detail request.
		source = getIntent().getStringExtra("source");
		if (source != null && SOURCE_NOTIFICCATION.equals(source)) {
			mBus = new LineBean();
			mBus.setLineName(getIntent().getStringExtra("lineNumber"));
			mBus.setLineType(getIntent().getIntExtra("lineType", 0));
			step = getIntent().getStringExtra("step");
		} else {

			// Otherwise the line comes from the shared _object slot, overridden by a bus extra if
			// present; only that path sets mMyLocation, from lat and lng extras that default to 0.
			mBus = (LineBean) MemoryObject.findObject("_object");

			LineBean line = (LineBean) getIntent().getSerializableExtra("bus");

			if (line != null) {
				mBus = line;
				mMyLocation = new LatLng(getIntent().getDoubleExtra("lat", 0),
						getIntent().getDoubleExtra("lng", 0));
			}
			step = getIntent().getStringExtra("step");
		}

		initView();
		// Creates the database helper on first use so the reminder queries in later callbacks find
		// it.
		if (DatabaseApi.getDatabaseApi() == null) {
			DatabaseApi.init(mFrameFacade);
		}
		// The progress dialog stays up until the detail request ends, on success or failure.
		showDialog();
		registerBoradcastReceiver();
		loadListLayout();
		loadMapLayout();
		// get lines data from web server
		searchBusLine(mBus.getLineType());
	}

	/**
	 * Needs mBus already set, since the title shows its line name.
	 */
	private void initView() {
		rootLayout = (FrameLayout) findViewById(R.id.root_layout);

		findViewById(R.id.title_bar_backLayout).setOnClickListener(this);

		rightButton = (ImageView) findViewById(R.id.vw_generic_title_mid);
		rightButton.setOnClickListener(this);

		((TextView) findViewById(R.id.title_bar_textview)).setText(mBus
				.getLineName());
	}

	/**
	 * Requests the line detail for the given direction. On a 200 reply with status 101 and at
	 * least one line, the first line replaces mBus with 路 removed from its name, the adapter
	 * receives its type and the stored type 1 reminder, and loadListData rebuilds the list. Any
	 * other reply only stops the refresh and closes the dialog.
	 */
	private void searchBusLine(int type) {
		Apis.queryBusLineDetail(mBus, type, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Stops the pull-to-refresh indicator, since onRefresh also lands here.
				mListView.stopRefresh();
				ToastUtil.showToastMessage(context,
						getResources().getString(R.string.no_net));
				disDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mListView.stopRefresh();
				if (arg0 != null && arg0.statusCode == 200) {
					BusLineResponse busLineResponse = JSON.parseObject(
							arg0.result, BusLineResponse.class);
					if (busLineResponse.getStatus() == 101) {
						ArrayList<LineBean> lineBeans = busLineResponse
								.getLineList();
						if (lineBeans != null && lineBeans.size() > 0) {
							mBus = lineBeans.get(0);
							// Line names are kept without 路, the same form isOnBus and the saved
							// on-bus key use.
							mBus.setLineName(mBus.getLineName().replace("路", ""));
							
							mAdapter.setLineType(mBus.getLineType());
							// Restores any stored type 1 reminder for this line, user token and
							// direction into the adapter.
							Remind remind_on = DatabaseApi.getDatabaseApi().queryRemind(
									mBus.getLineName(),
									StorageUtil.getToken(BusLineActivity.this),
									mBus.getLineType(), "1");
							mAdapter.setRemind(remind_on);
							loadListData(mBus);
						}

					}
				}
				disDialog();
			}

		});
	}

	/**
	 * Builds the map page hidden and adds it to rootLayout after the list; only openMap shows it.
	 * Also starts location updates every 1000 ms in bd09ll coordinates and creates both search
	 * objects, whose results come back to this activity.
	 */
	private void loadMapLayout() {
		mapLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.busline_map_layout, null);
		mMapView = (MapView) mapLayout.findViewById(R.id.bus_line_main_baiduMapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		// Removes the map view's child at index 1, so the MapView must have at least two children
		// at this point.
		mMapView.removeViewAt(1);

		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
		
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix every 1000 ms; MyLocationListenner ignores all but the first.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mBaiduMap.setOnMarkerClickListener(this);

		// Starting center used until the first location fix pans the map away from it.
		LatLng cdLocation = new LatLng(30.663463, 104.072214);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cdLocation);
		mBaiduMap.animateMapStatus(u);
		mBusLineSearch = BusLineSearch.newInstance();
		mBusLineSearch.setOnGetBusLineSearchResultListener(this);
		mSearch = PoiSearch.newInstance();
		mSearch.setOnGetPoiSearchResultListener(this);
		// Created here, before any POI result, because onGetPoiResult clears it.
		busLineIDList = new ArrayList<String>();
		
		mapLayout.setVisibility(View.GONE);
		rootLayout.addView(mapLayout);

	}

	/**
	 * Swaps pages by visibility only; both stay attached to rootLayout.
	 */
	private void loadMapView() {
		listLayout.setVisibility(View.GONE);
		mapLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Picks the user's station: the adapter's station named step, unless none matches or the user
	 * is riding this line, in which case the station nearest mMyLocation wins. Stations with blank
	 * coordinates are skipped, and without mMyLocation no distance is computed. Example: stations
	 * 800 m and 300 m away leave the 300 m one, which initStep then tests against STEP_DISTANCE.
	 */
	private void initMylocation(ArrayList<StationBean> stationBeans) {

		// Starts at Integer.MAX_VALUE so the first station with coordinates replaces it, as any
		// distance on the map is smaller.
		double distance = Integer.MAX_VALUE;
		
		StationBean myStep=mAdapter.getStep(step);
		
		if(myStep== null || isOnBus()){
			for (StationBean step : stationBeans) {
				if (TextUtils.isEmpty(step.getLatitude())
						|| TextUtils.isEmpty(step.getLongitude())) {
					continue;
				}
				LatLng stationPosition = new LatLng(Double.valueOf(step
						.getLatitude()), Double.valueOf(step.getLongitude()));
				if (stationPosition != null && mMyLocation != null) {
					double tmp = DistanceUtil.getDistance(stationPosition,
							mMyLocation);
					if (tmp < distance) {
						distance = tmp;
						myStep=step;
					}
				}
			}
		}

		initStep(myStep);
	}
	
	/**
	 * Within STEP_DISTANCE of mMyLocation the station becomes the adapter's user location; if this
	 * line is also the one being ridden, the list enters on-bus mode and the alarm service starts,
	 * otherwise uninitService may stop it. Farther away the station is only marked as selected. A
	 * station with null or empty coordinates changes nothing.
	 */
	private void initStep(StationBean myStep){
		if (myStep != null
				&& myStep.getLatitude() != null
				&& myStep.getLongitude() != null
				&& !myStep.getLatitude().equals("")
				&& !myStep.getLongitude().equals("")) {
			LatLng targetLatLng = new LatLng(
					Double.valueOf(myStep.getLatitude()),
					Double.valueOf(myStep.getLongitude()));
			double distance = DistanceUtil.getDistance(mMyLocation,
					targetLatLng);
			if (distance < STEP_DISTANCE) {
				// within the STEP_DISTANCE, then it is my steps, otherwise
				// not.
				isCurrentLocationNearest = true;
				mAdapter.setMyLocation(myStep.getStationName(),myStep.getGPSNum());

				// Alarm Service
				if (isOnBus()) {
					// on bus
					mAdapter.setIsGetInBus(true);
					mAdapter.notifyDataSetChanged();
					String stepsJson = StorageUtil
							.getBusNowOnSteps(getApplicationContext());
					// The service argument is the on-bus key followed by a semicolon and the saved
					// steps JSON; for example name 1路 with type 2 gives 12; then the JSON.
					AlarmService
							.startAlarmService(
									context,
									new StringBuilder(
											mBus.getLineName().replace("路",
													""))
											.append(mAdapter.getLineType())
											.append(";").append(stepsJson)
											.toString());
				} else {
					// outside bus
					uninitService();
				}

			} else {
				mAdapter.setSelectName(myStep.getStationName(),myStep.getGPSNum());
			}
		}
	}

	/**
	 * Inflates the list page, creates the adapter for mBus's name and wires its callbacks: tapping
	 * a real-time bus opens a BusCameraWindow, tapping a station queries buses near it, and the
	 * get-off switch and per-station taps edit reminders. The list is added to rootLayout before
	 * the map page.
	 */
	private void loadListLayout() {
		listLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.acitivty_bus_line_layout, null);
		mLineStart = (TextView) listLayout.findViewById(R.id.bus_line_start_point);
		mLineStartTime = (TextView) listLayout.findViewById(R.id.bus_line_start_time);
		mLineEnd = (TextView) listLayout.findViewById(R.id.bus_line_end_point);
		mLineEndTime = (TextView) listLayout.findViewById(R.id.bus_line_end_time);
		mLineType = (TextView) listLayout.findViewById(R.id.bus_line_type);

		mListView = (XListView) listLayout.findViewById(R.id.bus_line_step_list);

		listLayout.findViewById(R.id.bus_line_type).setOnClickListener(this);

		mAdapter = new BusStepAdapter(BusLineActivity.this,
				mBus.getLineName());
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setAdapter(mAdapter);

		

		mAdapter.setMapBusStepViaClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While riding, the adapter's saved bus is used; otherwise the tapped view must
				// carry the bus as its tag, and a view without one is ignored.
				MapBusRealDataResponse.MapBusRealData bean = null;
				if (mAdapter.getIsGetInBus()
						&& mAdapter.getSave_OnCk_pop() != null) {
					bean = mAdapter.getSave_OnCk_pop();
				} else {
					if (((MapBusRealDataResponse.MapBusRealData) v.getTag()) == null) {
						return;
					}
					bean = (MapBusRealDataResponse.MapBusRealData) v.getTag();
				}
				// The camera window opens only while Apis reports not being on a bus.
				if (!Apis.isOnBus()) {
					mBus.setVideoUrl(bean.getPicUrl());
					BusCameraWindow window = new BusCameraWindow(
							BusLineActivity.this,
							mFrameFacade.getBitmapDownloader(), mBus,
							bean, mapBusRealDataList,
							mAdapter.getIsPeople());
					window.setMyLocationNumber(mAdapter.getMList_remind_num());
					window.setIsInBus(mAdapter.getIsGetInBus());
					window.setUpdateListener(updateListener);
					window.show(getWindow().getDecorView());

				}

			}
		});

		// Each station tap shows the dialog, which queryRealTimeBus closes when its reply or
		// failure arrives.
		mAdapter.setMapBusStepClick(new BusStepAdapter.OnBusStepClick() {

			@Override
			public void onClick(StationBean step) {
				showDialog();
				queryRealTimeBus(step);
			}
		});

		mAdapter.setLineType(mBus.getLineType());
		// Needs a login, otherwise opens LoginActivity. It first deletes the user's type 1 and
		// type 2 reminders, then toggles on-bus mode: off stops any type 2 alarm for this line
		// and, if this line was being ridden, clears the saved key and steps and stops the
		// service; on scrolls to the user's station, saves this line's key and remind steps as
		// JSON, and starts the alarm with them.
		mAdapter.setOff_Remind_Switch(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginUtils.isLogin(BusLineActivity.this)) {

					// Walks reminder types 1 and 2 in turn.
					for (int i = 0; i < 2; i++) {

						String type = null;
						switch (i) {
						case 0:
							type = "1";
							break;
						case 1:
							type = "2";
							break;
						}
						List<Remind> list = DatabaseApi.getDatabaseApi()
								.queryRemind(
										StorageUtil
												.getToken(BusLineActivity.this),
										type);
						if (list != null && list.size() != 0) {

							for (int index = 0; index < list.size(); index++) {
								DatabaseApi.getDatabaseApi().removeRemindObject(
										list.get(index),
										list.get(index).getOwner());
							}
						}
					}

					if (mAdapter.getIsGetInBus()) {
						mAdapter.setIsGetInBus(false);
						Remind remind_off = DatabaseApi.getDatabaseApi()
								.queryRemind(mBus.getLineName(),
										StorageUtil.getToken(BusLineActivity.this),
										mBus.getLineType(), "2");
						if (remind_off != null) {
							AlarmService.stopAlarmService(BusLineActivity.this,
									remind_off);
							mAdapter.setRemind_Platform_Name(null);
							mAdapter.setRemind(null);
						}

						if (isOnBus()) {
							StorageUtil.saveBusNowOn(
									BusLineActivity.this
											.getApplicationContext(), "");
							StorageUtil.saveBusNowOnSteps(
									BusLineActivity.this
											.getApplicationContext(), "[]");

							AlarmService
									.stopAlarmService(BusLineActivity.this.context);
						}

					} else {
						mAdapter.setIsGetInBus(true);
						mListView.setSelectionFromTop(mAdapter.getMylocationIndex(), 0);
						mAdapter.notifyDataSetChanged();

						StorageUtil.saveBusNowOn(BusLineActivity.this
								.getApplicationContext(),
								new StringBuilder(mBus.getLineName().replace(
										"路", "")).append(
										mAdapter.getLineType()).toString());

						String stepsJson = JSON.toJSONString(mAdapter
								.getRemindSteps());
						StorageUtil.saveBusNowOnSteps(BusLineActivity.this
								.getApplicationContext(), stepsJson);
						AlarmService
								.startAlarmService(
										BusLineActivity.this.context,
										new StringBuilder(
												mBus.getLineName().replace(
														"路", ""))
												.append(mAdapter.getLineType())
												.append(";")
												.append(stepsJson)
												.toString());
					}
					mAdapter.myNotifyDataSetChanged();
				} else {
					Intent intent = new Intent();
					intent.setClass(BusLineActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// Gives each station row a click handler that acts only when the setting state is isok or
		// the setting count is 0. With no type 2 reminder stored for this line it saves one for
		// the tapped station and marks the row; otherwise the stored one is replaced or cancelled.
		mAdapter.setOff_Remind(new BusStepAdapter.ItemViewHandler() {

			@Override
			public void handleView(View convertView,
					final StationBean mapBusStep, final int positon) {

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (StorageUtil.getSettiongState(BusLineActivity.this)
								.equalsIgnoreCase("isok")
								|| StorageUtil
										.getSettingActivityNum(BusLineActivity.this)
										.equals("0")) {

							Remind saveRemind_remind_off = DatabaseApi
									.getDatabaseApi().queryRemind(
											mBus.getLineName(),
											StorageUtil
													.getToken(BusLineActivity.this),
											"2");
							if (saveRemind_remind_off == null) {
								saveAndDeletGetInbusData(mapBusStep,
										SAVE_REMIND, null);
								convertView
										.setBackgroundResource(R.drawable.remind_off);
							} else {
								saveAndDeletGetInbusData(mapBusStep,
										DELE_REMIND, saveRemind_remind_off);
							}

						}
					}
				});
			}
		});

		rootLayout.addView(listLayout);
	}


	/**
	 * Must be paired with the unregisterReceiver call in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Stops the alarm service only when queryRemind() with no arguments returns no reminders; does
	 * nothing without a database or a line name.
	 */
	private void uninitService() {
		DatabaseApi db = DatabaseApi.getDatabaseApi();
		if (db == null || mBus.getLineName() == null) {
			return;
		}

		List<Remind> reminds = db.queryRemind();
		if (reminds == null || reminds.size() == 0) {
			AlarmService.stopAlarmService(context, null);
		}

	}

	/**
	 * With a non-blank on-bus key saved, defers to uninitService, which keeps the service while
	 * reminders remain. With no key it leaves on-bus mode, resets the key to empty and the steps
	 * to [], and stops the service.
	 */
	private void uninitAlarm() {

		String msg = StorageUtil.getBusNowOn(getApplicationContext());
		if (msg != null && msg.trim().length() > 0) {
			uninitService();

		} else {
			mAdapter.setIsGetInBus(false);
			StorageUtil.saveBusNowOn(context, "");
			StorageUtil.saveBusNowOnSteps(getApplicationContext(), "[]");

			AlarmService.stopAlarmService(BusLineActivity.this.context);
			LogUtils.d("LogAuthor.AUTHOR",
					"d bus line you are now out of the station");
		}
	}

	/**
	 * Reloads this line's type 1 reminder into the adapter; if the user has any type 1 reminder at
	 * all, the on-bus key and steps are cleared and the alarm service stopped.
	 */
	private void upAdapterDate() {
		mAdapter.setRemind(DatabaseApi.getDatabaseApi().queryRemind(
				mBus.getLineName(), StorageUtil.getToken(this), "1"));

		List<Remind> queryRemind2 = DatabaseApi.getDatabaseApi().queryRemind(
				StorageUtil.getToken(this), "1");
		if (queryRemind2 != null && queryRemind2.size() != 0) {
			StorageUtil.saveBusNowOn(BusLineActivity.this.getApplicationContext(),
					"");
			StorageUtil.saveBusNowOnSteps(
					BusLineActivity.this.getApplicationContext(), "[]");
			AlarmService.stopAlarmService(context);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_backLayout) {
			finish();
		} else if (v.getId() == R.id.vw_generic_title_mid) {
			openMap();
		} else if (v.getId() == R.id.bus_line_type) {
			// loop lines (type 3) cannot switch direction
			if (3 != mAdapter.getLineType()) {
				StationBean selectedStep = mAdapter.getSelectedStep();
				if (isOnBus() && selectedStep != null) {
					step = selectedStep.getStationName();
				}
				mAdapter.switchStation();
				
				updateTitle();
				
				searchBusLine(mAdapter.getLineType());
			}
		}

	}

	@Override
	public void onRefresh() {
		searchBusLine(mBus.getLineType());
	}

	@Override
	public void onLoadMore() {
		// Not Support now

	}

	/**
	 * True when the saved key equals this line's name without 路 followed by the adapter's line
	 * type, ignoring case; name 1路 with type 2 matches 12. Needs mAdapter to exist.
	 */
	private boolean isOnBus() {
		String msg = StorageUtil.getBusNowOn(getApplicationContext());
		return msg != null
				&& msg.equalsIgnoreCase(new StringBuilder(mBus.getLineName()
						.replace("路", "")).append(mAdapter.getLineType())
						.toString());
	}

	/**
	 * Fetches buses near the station's GPS number. On status 101 the adapter gets the buses, they
	 * are kept for the camera window, and the list scrolls either to the selected station 350 dp
	 * from the top when not riding or to the user's station when riding. Other statuses clear the
	 * buses and toast the server's description, and a failed request clears them too. A null
	 * station only closes the dialog.
	 */
	private void queryRealTimeBus(StationBean step) {
		if (step == null) {
			disDialog();
			return;
		}
		Apis.queryRealTimeBus(mBus.getLineName(), step.getGPSNum(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null && arg0.statusCode == 200) {
							MapBusRealDataResponse busRealDataResponse = JSON
									.parseObject(arg0.result,
											MapBusRealDataResponse.class);
							if (busRealDataResponse.getStatus() == 101) {

								ArrayList<MapBusRealDataResponse.MapBusRealData> busRealDatas = busRealDataResponse
										.getBusList();
								mAdapter.loadNearByMapBus(busRealDatas, true);
								mapBusRealDataList = busRealDatas;

								if (!isOnBus())
									mListView
											.setSelectionFromTop(
													mAdapter.getSelelctIdx(),
													PixelUtil
															.dp2px(
																	350,
																	BusLineActivity.this.context));
								else
									mListView.setSelection(mAdapter
											.getMylocationIndex());
							} else {
								mAdapter.clearVias();
								mAdapter.notifyDataSetChanged();
								ToastUtil.showToastMessage(
										context,
										new StringBuilder(
												String.valueOf(busRealDataResponse
														.getResultdes()))
												.toString());
							}
						}
						disDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mAdapter.clearVias();
						mAdapter.notifyDataSetChanged();
						disDialog();
						ToastUtil.showToastMessage(context, "获取数据失败，暂无数据!");
					}
				});
	}

	/**
	 * Builds a type 2 reminder for the tapped station, this line, the adapter's direction and the
	 * user's token. SAVE_REMIND marks the station, saves the on-bus key and steps, starts the
	 * alarm and sends the reminder to the server. DELE_REMIND at the stored reminder's own station
	 * stops its alarm and clears the mark; at another station it swaps the stored reminder for the
	 * new one and saves it the same way.
	 */
	private void saveAndDeletGetInbusData(final StationBean mapBusStep,
			final int tye, Remind remind_off) {
		Remind saveRemind = new Remind();
		saveRemind.setType(2);
		saveRemind.setOwner(StorageUtil.getToken(BusLineActivity.this));
		saveRemind.setStep(mapBusStep.getStationName());
		saveRemind.setLine(mBus.getLineName());
		saveRemind.setLineType(mAdapter.getLineType());
		saveRemind.setLongitude(mapBusStep.getLongitude());
		saveRemind.setLatitude(mapBusStep.getLatitude());
		DatabaseApi db;
		switch (tye) {
		case DELE_REMIND:
			if (remind_off != null) {
				if (remind_off.getStep().equals(mapBusStep.getStationName())) {
					AlarmService.stopAlarmService(this, remind_off);
					mAdapter.setRemind_Platform_Name(null);
				} else {
					db = DatabaseApi.getDatabaseApi();
					db.removeRemindObject(remind_off, remind_off.getOwner());
					db.saveRemind(saveRemind, saveRemind.getOwner());

					showToast("下车提醒设置成功，请留意您的系统信息");
					mAdapter.setRemind_Platform_Name(mapBusStep.getStationName());
					StorageUtil.saveBusNowOn(getApplicationContext(),
							new StringBuilder(mBus.getLineName().replace("路", ""))
									.append(mAdapter.getLineType()).toString());

					LogUtils.d("LogAuthor.AUTHOR", "c  svae steps json ~~~~~~~~~~");

					StorageUtil.saveBusNowOnSteps(getApplicationContext(),
							JSON.toJSONString(mAdapter.getRemindSteps()));
					setRemind(saveRemind, mapBusStep);
				}
			}

			break;
		case SAVE_REMIND:
			mAdapter.setRemind_Platform_Name(mapBusStep.getStationName());
			StorageUtil.saveBusNowOn(context, new StringBuilder(mBus.getLineName()
					.replace("路", "")).append(mAdapter.getLineType())
					.toString());

			StorageUtil.saveBusNowOnSteps(getApplicationContext(),
					JSON.toJSONString(mAdapter.getRemindSteps()));
			AlarmService.startAlarmService(this, 102, saveRemind);

			showToast("下车提醒设置成功，请留意您的系统信息");

			setRemind(saveRemind, mapBusStep);
			break;
		}
		// Runs after either branch so the rows show the new reminder state.
		mAdapter.myNotifyDataSetChanged();
	}

	private void showToast(String ms) {

		Toast.makeText(this, ms, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Sends the reminder with the user's token and push client id through Apis.cancelRemind_off.
	 */
	private void setRemind(Remind bean, StationBean mapBusStep) {
		Apis.cancelRemind_off(BusLineActivity.this,
				StorageUtil.getToken(BusLineActivity.this),
				StorageUtil.getGexinClientID(BusLineActivity.this), bean);
	}

	/**
	 * Event-bus handler that mirrors the broadcast receiver: a type 1 Remind reloads reminders,
	 * other Reminds update the adapter's alarm, location updates move the user's station without
	 * the on-bus check, and the two command strings only refresh the adapter.
	 */
	@Subscribe
	public void onUpdate(CallBackEvent event) {

		if (event.getObj() instanceof Remind) {
			Remind remind = (Remind) event.getObj();
			if (remind.getType() == 1) {
				upAdapterDate();
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter.updateAlarm(remind);
			}
		} else if (event.isUpdateLoc()) {
			calUpdatePoint(event.getLat(), event.getLng());

		} else if (event.getObj().toString().equals("CMD_ALARM_START")) {
			mAdapter.myNotifyDataSetChanged();
		} else if (event.getObj().toString().equals("CMD_STOP")) {
			mAdapter.myNotifyDataSetChanged();
		}
	}

	/**
	 * Finds the station of the current direction nearest to lat, lng. If it differs by name and
	 * GPS number from the adapter's current location, and both current values are set, it becomes
	 * the new location when within STEP_DISTANCE; 320 m moves it, while 650 m clears the alarm
	 * instead. The same station, or missing values, only logs.
	 */
	private void calUpdatePoint(double lat, double lng) {

		List<StationBean> list = null;
		// Type 1 reads the up list; any other type reads the down list.
		if (mBus.getLineType() == 1) {
			list = mBus.getUpStationList();
		} else {
			list = mBus.getDownStationList();
		}

		if (list == null || list.size() == 0) {
			return;
		}

		StationBean myStep = null;

		double distance = Integer.MAX_VALUE;// 当前位置距离我的各个站台

		for (StationBean step : list) {

			// 如果为空默认浮点
			if (step.getLatitude() == null || step.getLatitude().trim().length() == 0 || step.getLongitude() == null
					|| step.getLongitude().trim().length() == 0) {
				// Writes 0.1 back into the station bean itself, so parsing succeeds here and later
				// reads also see 0.1.
				step.setLatitude("0.1");
				step.setLongitude("0.1");
			}

			double lat2 = Double.parseDouble(step.getLatitude());
			double lng2 = Double.parseDouble(step.getLongitude());

			double tmp = MapUtils.distance(lat2, lng2, lat, lng);

			LogUtils.d("LogAuthor.AUTHOR","distance :" + step.getStationName() + "    " + tmp);
			if (tmp < distance) {
				distance = tmp;
				LogUtils.d("LogAuthor.AUTHOR","distance :" + step.getStationName() + "    "
						+ tmp);
				myStep = step;

			}
		}

		// Not only get the alarm but also update current activity
		if (!StringUtils.isEmpty(myStep.getStationName())
				&& !StringUtils.isEmpty(mAdapter.getMyLocation())
				&& !myStep.getStationName().equalsIgnoreCase(
						mAdapter.getMyLocation())
				&& !StringUtils.isEmpty(mAdapter.getMyLocationGpsNum())
				&& !mAdapter.getMyLocationGpsNum().equals(myStep.getGPSNum())) {

			// Recomputed from the chosen station, giving the same value as the minimum found
			// above.
			distance = MapUtils.distance(Double.parseDouble(myStep.getLatitude()),
					Double.parseDouble(myStep.getLongitude()), lat, lng);
			if (distance <= STEP_DISTANCE) {
				mAdapter.setMyLocation(myStep.getStationName(), myStep.getGPSNum());
				this.step = myStep.getStationName();
				LogUtils.d("LogAuthor.AUTHOR","you are now at:"
						+ myStep.getStationName() + "   "
						+ "last:" + mAdapter.getMyLocation());
				mAdapter.setMyList_remind_num();
			} else {
				uninitAlarm();
				mAdapter.notifyDataSetChanged();
			}
		} else {
			LogUtils.d("LogAuthor.AUTHOR","you are now the same station or out of the station");
		}
	}

	/**
	 * Refreshes the header, then hides the list with a toast when neither direction has stations.
	 * Ring lines, with ringBus 1, always use the up list; others use up for type 1 and down
	 * otherwise. After the adapter loads, initMylocation marks the user's station, the list
	 * scrolls to it, and real-time buses are requested for the selected station, which also closes
	 * the dialog.
	 */
	private void loadListData(LineBean bus) {
		
		this.updateTitle();
		
		ArrayList<StationBean> stationBeans = null;
		
		if( mBus.getUpStationList() == null && mBus.getDownStationList() == null ){
			listLayout.setVisibility(View.GONE);
			showToast("无该车辆信息");
			return;
		}
		
		
		if(  "1".equals(mBus.getRingBus())){
			//由于环线, 只能显示0的数据
			stationBeans = mBus.getUpStationList();
		}else{
			
			if( mBus.getLineType() == 1 ){
				stationBeans = mBus.getUpStationList();
			}else{
				stationBeans = mBus.getDownStationList();
			}
		}
		
		mAdapter.loadBusStep(stationBeans, mAdapter.getLineType(), mBus);
		initMylocation(stationBeans);
		mListView.setSelection(mAdapter.getMylocationIndex());
		// to update my location
		queryRealTimeBus(mAdapter.getSelectedStep());
	}

	/**
	 * Sets the loop background only for type 3; other types leave the current background in place.
	 */
	private void updateTitle() {
		mLineStart.setText(mBus.getStartStation());
		mLineStartTime.setText(mBus.getStartTime());
		mLineEnd.setText(mBus.getEndStation());
		mLineEndTime.setText(mBus.getEndTime());
		if (mAdapter.getLineType() == 3) {
			mLineType.setBackgroundResource(R.drawable.ic_bus_line_type_loop);
		}
		
		
	}
	
	/**
	 * Clears the map and marks the first and last station. Once the user has a nearby station and
	 * a location fix, it adds the user's marker and one marker per adapter bus, each storing its
	 * bus under info for onMarkerClick. Then it draws the route and zooms to level 17 on the last
	 * station.
	 */
	@Override
	public void onGetBusLineResult(BusLineResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		mBaiduMap.clear();
		List<BusLineResult.BusStation> busStations = result.getStations();
		
		//添加起点站标识
		BitmapDescriptor sbitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_route_end);
		OverlayOptions soption = new MarkerOptions()
				.position(busStations.get(0).getLocation())
				.icon(sbitmap);
		mBaiduMap.addOverlay(soption);
		//添加终点站标识
		BitmapDescriptor ebitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_route_start);
		OverlayOptions eoption = new MarkerOptions()
				.position(
						busStations.get(
								busStations.size() - 1)
								.getLocation())
				.icon(ebitmap);
		mBaiduMap.addOverlay(eoption);
		
		if(isCurrentLocationNearest && mCurrentMyLocation != null){
			//我的位置
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_busline_my);
			
			OverlayOptions option = new MarkerOptions()
					.position(mCurrentMyLocation).icon(bitmap);
			mBaiduMap.addOverlay(option);
			
			BitmapDescriptor busbitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_busline_icon);
			// 车辆坐标点
			List<MapBusRealDataResponse.MapBusRealData> datas = mAdapter.getMapShowList();
			// Bus coordinates are parsed from strings, so each bus needs numeric lat and lon
			// values.
			for ( MapBusRealDataResponse.MapBusRealData r : datas  ) {
				MarkerOptions busoption = new MarkerOptions()
				.position(new LatLng(Double.parseDouble(r.getLat()), Double.parseDouble(r.getLon())))
				.icon(busbitmap);
				Marker marker = (Marker) (mBaiduMap.addOverlay(busoption));
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", r);
				marker.setExtraInfo(bundle);
			}
		}
		
		
		// 将公交线路绘制到地图上
		BusLineOverlay overlay2 = new BusLineOverlay(
				mBaiduMap);
		overlay2.setData(result);
		overlay2.addToMap();
		// The animation below runs after zoomToSpan and sets the final view on the last station.
		overlay2.zoomToSpan();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(busStations.get(busStations.size()-1).getLocation(), 17f);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Odd tap counts resume the map, search the city for POIs named after the line and show the
	 * map page; even counts show the list and pause the map. The first tap gives 1, the map, and
	 * the second gives 0, the list.
	 */
	private void openMap() {
		showType = ++showType % 2;
		if (showType == 0) {
			rightButton.setImageResource(R.drawable.bnt_map);
			listLayout.setVisibility(View.VISIBLE);
			mapLayout.setVisibility(View.GONE);
			mMapView.onPause();
		} else {
			mMapView.onResume();
			rightButton.setImageResource(R.drawable.bnt_map_list);
			mSearch.searchInCity(new PoiCitySearchOption()
			.city(ConstantData.CITY_TRANSIT_SEARCH).keyword(
					mBus.getLineName()));// bus no
			loadMapView();

		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	/**
	 * Keeps the uids of bus and subway line POIs from the search and starts a bus line search for
	 * the next one.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		busLineIDList.clear();
		for (PoiInfo poi : result.getAllPoi()) {
			if (poi.type == PoiInfo.POITYPE.BUS_LINE
					|| poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
				busLineIDList.add(poi.uid);
			}
		}
		SearchNextBusline();
	}

	/**
	 * Searches the uid at busLineIndex, wrapping to 0 once past the end, then advances the index;
	 * an empty list searches nothing. With three uids and index 3 it resets to 0, searches the
	 * first uid and leaves the index at 1, so the index carries over between map openings.
	 */
	public void SearchNextBusline() {
		if (busLineIndex >= busLineIDList.size()) {
			busLineIndex = 0;
		}

		if (busLineIndex >= 0
				&& busLineIndex < busLineIDList.size()
				&& busLineIDList.size() > 0) {

			mBusLineSearch
					.searchBusLine((new BusLineSearchOption())
							.city(ConstantData.CITY_TRANSIT_SEARCH).uid(
									busLineIDList.get(busLineIndex)));
			busLineIndex++;
		}
	}

	/**
	 * Only bus markers carry an info bundle; tapping one opens a BusCameraWindow as the list does,
	 * unless Apis reports riding. Returns false in every case.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if(isCurrentLocationNearest){
			
			Bundle bundle = marker.getExtraInfo();
			if( bundle != null ){
				MapBusRealDataResponse.MapBusRealData busRealData = (MapBusRealDataResponse.MapBusRealData) bundle.getSerializable("info");
				if (!Apis.isOnBus()) {
					mBus.setVideoUrl(busRealData.getPicUrl());
					BusCameraWindow window = new BusCameraWindow(this,
							mFrameFacade.getBitmapDownloader(), mBus,
							busRealData, mapBusRealDataList,
							mAdapter.getIsPeople());
					window.setMyLocationNumber(mAdapter.getMList_remind_num());
					window.setIsInBus(mAdapter.getIsGetInBus());
					window.setUpdateListener(updateListener);
					window.show(getWindow().getDecorView());
				}
			}
			
		}
		return false;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mBroadcastReceiver);
		uninitService();
		
		mSearch.destroy();
		mBusLineSearch.destroy();
		
		mLocClient.stop();
		mMapView.onDestroy();
		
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
	
	/**
	 * Creates the dialog once and reuses it; disDialog dismisses only while it is showing, so
	 * repeated calls from several callbacks do no harm.
	 */
	private void showDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = BusProgressDialog.showDialog(context, context.getString(R.string.lanuch_data));
		}
		mProgressDialog.show();
	}

	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
