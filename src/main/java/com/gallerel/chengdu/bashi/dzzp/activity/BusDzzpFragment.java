/*
 * Shows real-time bus information in a swipeable pager. Its first page holds the user's collected
 * lines, or recommended lines when no one is logged in, and each other page shows one nearby
 * station. A location fix drives the flow: InitLocationListener stores the position in the shared
 * Apis.lat and Apis.lng, and locationChanged then fetches lines and nearby stations and feeds them
 * into SectionsPagerAdapter. A 30-second handler loop through updateLocation keeps the current
 * page updated. Shaking the phone posts a handler message that clears the pages and relocates
 * through onRefresh, while broadcast receivers registered in onCreate and removed in onDestroy
 * react to reminders, on-bus location updates, login changes and sensor toggles.
 */
package com.gallerel.chengdu.bashi.dzzp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.apis.Apis;
import com.gallerel.chengdu.bashi.dzzp.apis.DatabaseApi;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfo;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfoResponse;
import com.gallerel.chengdu.bashi.dzzp.service.CallBackEvent;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.bashi.bean.LocationStationBean;
import com.gallerel.chengdu.bashi.bean.LocationStationResponse;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.bashi.view.autoview.CirclePageIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BusDzzpFragment extends BusDzzpBaseFragment {



	/**
	 * Broadcast action checked in mBroadcastReceiver; intents with it carry a CallBackEvent under
	 * the extra "event".
	 */
	public static final String ACTION_NAME = "com.gallerel.chengdu.busline.update";
	private Context context;
	private Activity activity;
	private String userId;
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;

	/**
	 * Set true in onResume and never cleared here, so UpdateSelectFragments only skips location
	 * fixes that arrive before the first resume.
	 */
	private boolean isOnResume = false;
	/**
	 * Cleared by InitLocationListener when a fix fails; onResume then restarts mLocationClient to
	 * try again.
	 */
	private boolean isLocationSuccess = true;

	/**
	 * Sent instead of a login token to searchCollectionLines when no user is logged in, so page 0
	 * shows recommended lines.
	 */
	private static String recommended = "6";/** 推荐公交线路 **/

	private BusProgressDialog mProgressDialog;

	private LocationClient mLocationClient;

	private SensorManager sensorManager;
	private Vibrator vibrator;

	private SectionsPagerAdapter mSectionsPagerAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();
	};

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = getActivity();

		// The database API is initialised only once; later instances reuse the existing one.
		if (DatabaseApi.getDatabaseApi() == null) {
			DatabaseApi.init(mFrameFacade);
		}

		Apis.init(context);
		// Apis receives mHandler here; several codes handled there, such as 100004 and 100009, are
		// never sent by this class itself.
		Apis.setHandler(mHandler);


		// Without a network no location client is created, so mLocationClient stays null until
		// onRefresh calls InitLocation.
		if (SysUtils.isNetworkEnable(this.activity)) {
			showDialog();
			InitLocation();
		} else {
			ToastUtil.showToastMessage(this.activity, "请检查网络");
		}

		registerBoradcastReceiver();

		// 通过系统服务，取得传感器管理器对象
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		
		registerSensor();
		// The adapter must exist before onCreateView attaches it to the pager; the child fragment
		// manager keeps page fragments nested in this fragment.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main, container, false);

		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mViewPager.setPageMargin(20);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Up to five nearby stations plus the collection page give at most six pages, so a limit
		// of six keeps every page alive once created.
		mViewPager.setOffscreenPageLimit(6);

		mIndicator = (CirclePageIndicator) view
				.findViewById(R.id._main_indicator);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Switching pages asks the newly shown page to reload its data.
				notifyCurrentFragment();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		isOnResume = true;
		
		// With no stored token the user id falls back to "0" for the nearby-station query.
		if (!StorageUtil.getToken(getActivity()).equals("")) {
			userId = StorageUtil.getToken(getActivity());
		} else {
			userId = "0";
		}
		// The shake sensor is only re-enabled while this fragment is visible and the side menu is
		// closed.
		if (isVisible() && sensorManager != null) {
			if (!ConstantData.resideMenuOpen) {
				registerSensor();
			}
			
		}
		
		if (!isLocationSuccess) {
			mLocationClient.start();
		}
		// Each resume refetches the collection page, including returns from other activities.
		if (SysUtils.isNetworkEnable(this.activity)) {
			showDialog();
			GetCollectionLineRealInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The shake listener is dropped on pause, stop and hide, so shaking on another screen
		// never triggers onRefresh.
		unregisterSensor();
		
	}


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            unregisterSensor();
        } else {
            registerSensor();
        }
    }

	@Override
	public void onStop() {
		super.onStop();
		unregisterSensor();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, including the one from the login activity started with request code 1001,
		// refreshes the collection page to match the new login state.
		GetCollectionLineRealInfo();
	}

	public void registerSensor() {
		if (sensorManager != null) {
			// The same listener object is registered here and removed in unregisterSensor.
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	public void unregisterSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		
	}

	/**
	 * With a login the user's token is the id, otherwise the recommended id; both paths parse the
	 * same response, pass its list to page 0 and close the dialog even when the response is empty.
	 */
	private void GetCollectionLineRealInfo() {
		if (Apis.isLogin()) {
			Apis.searchCollectionLines(
					StorageUtil.getToken(context),
					Apis.lat ,
					Apis.lng,1,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							LogUtils.i("BusDZZPFragment>>>>>>>>", "收藏线路:"
									+ result.result + "  result.code:"
									+ result.statusCode);

							if (result != null && result.statusCode == 200
									&& result.result != null
									&& !result.result.equals("")) {
								BusLineRealInfoResponse busLineRealInfoResponse = JSON
										.parseObject(result.result,
												BusLineRealInfoResponse.class);

								ArrayList<BusLineRealInfo> busLineRealInfos = busLineRealInfoResponse
										.getListData();

                                // Stations are the stored total minus the lines returned: a total
                                // of 8 with 3 lines stores 3 lines and 5 stations, while a null
                                // list stores 0 lines and all 8 as stations.
                                int collectTotal = SharePreferceUtil.getInstance(context,"bashigongjiao_cd").getInt("myCollectTotal");
                                if(busLineRealInfos!=null) {
                                    SharePreferceUtil.getInstance(context,"bashigongjiao_cd").setCache("myCollectLineNumber", busLineRealInfos.size());
                                    SharePreferceUtil.getInstance(context,"bashigongjiao_cd").setCache("myCollectStationNumber", (collectTotal-busLineRealInfos.size()));
                                }else {
                                    SharePreferceUtil.getInstance(context,"bashigongjiao_cd").setCache("myCollectLineNumber", 0);
                                    SharePreferceUtil.getInstance(context,"bashigongjiao_cd").setCache("myCollectStationNumber", collectTotal);
                                }

								// If page 0 is not cached yet, getInstanceFragment builds a fresh
								// fragment that is cached but not yet shown in the pager.
								DZZPCollectionFragment frag = (DZZPCollectionFragment) mSectionsPagerAdapter
										.getInstanceFragment(0);
								if (frag != null) {
									frag.notifyDatasetChanged(busLineRealInfos);
								}
							}
							disDialog();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Failure closes the dialog and shows a no-network message; page 0
							// keeps its previous data.
							disDialog();
							ToastUtil.showToastMessage(
									context,
									context.getResources().getString(R.string.no_net));
						}
					});
		} else {
			// Without a login the result is not counted into the stored collection totals.
			Apis.searchCollectionLines(recommended,Apis.lat,Apis.lng,1,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							LogUtils.i("BusDZZPFragment>>>>>>>>", "msg 推荐线路:"
									+ result.result + "  result.code:"
									+ result.statusCode);

							if (result != null && result.statusCode == 200
									&& result.result != null
									&& !result.result.equals("")) {
								BusLineRealInfoResponse busLineRealInfoResponse = JSON
										.parseObject(result.result,
												BusLineRealInfoResponse.class);

								ArrayList<BusLineRealInfo> busLineRealInfos = busLineRealInfoResponse
										.getListData();

								DZZPCollectionFragment frag = (DZZPCollectionFragment) mSectionsPagerAdapter
										.getInstanceFragment(0);
								if (frag != null) {
									frag.notifyDatasetChanged(busLineRealInfos);
								}
							}
							disDialog();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							disDialog();
							ToastUtil.showToastMessage(
									context,
									context.getResources().getString(R.string.no_net));
						}
					});
		}

	}

	/**
	 * One-shot fix: the new client stops after its first callback, updates the current page and
	 * posts 100007 after 30 seconds, which calls this method again and repeats the cycle until the
	 * handler's messages are removed.
	 */
	private void updateLocation() {
		final LocationClient client = new LocationClient(context);
		client.setLocOption(getLocationOptions());
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation arg0) {
				Apis.lat = arg0.getLatitude();
				Apis.lng = arg0.getLongitude();
				Apis.addr = arg0.getAddrStr();
				client.stop();
				UpdateSelectFragments();
				mHandler.sendEmptyMessageDelayed(100007, 30 * 1000);
			}
		});
		client.start();
	}

	private void locationChanged() {
		// Page 0 is selected before the station pages are replaced by the new list.
		mViewPager.setCurrentItem(0);

		GetCollectionLineRealInfo();

		// 加载视图
		Apis.searchNearbyStations(userId, Apis.lat, Apis.lng,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null && arg0.statusCode == 200
								&& arg0.result != null
								&& !arg0.result.equals("")) {

							LocationStationResponse locationStationResponse = JSON
									.parseObject(arg0.result,
											LocationStationResponse.class);

							ArrayList<LocationStationBean> list = locationStationResponse
									.getStationList();
							// Only the first five stations become pages; eight results give five
							// station pages plus the collection page, six in total.
							ArrayList<LocationStationBean> tempList = list;
							if (list != null) {
								if (list.size() > 5) {
									tempList = new ArrayList<LocationStationBean>();
									for (int i = 0; i < list.size() && i < 5; i++) {
										tempList.add(list.get(i));
									}
								}
							}

							// An empty list is handed on to loadCDNearby, which looks up a
							// fallback; a null list makes it do nothing.
							loadCDNearby(tempList);
							// 不处理data为0的情况下
							if (tempList == null || tempList.size() != 0) {
								mSectionsPagerAdapter.notifyDataSetChanged(tempList);
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.showToastMessage(
								context,
								context.getResources().getString(
										R.string.no_net));
					}
				});

	}

	private void loadCDNearby(final List<LocationStationBean> list) {
		if (list != null) {
			if (list.size() == 0) {
				// Only an empty, non-null list triggers this lookup with the current coordinates.
				Apis.searchChengdu(Apis.lat, Apis.lng,
						new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null) {
							LogUtils.i("BusDZZPFragment>>>>>>>>loadCDNearby",
									"loadCDNearby："
											+ arg0.result);
							if (arg0.statusCode == 200
									&& !arg0.result.equals("")
									&& arg0.result != null) {

								try {
									JSONObject obj = new JSONObject(
											arg0.result);
									// Any status other than 101 switches to a nearby-station query
									// at fixed coordinates and fills the pager with that full,
									// untrimmed list; status 101 leaves the pager as it was.
									if (101 != obj.getInt("status")) {
										// 改用固定坐标查询附近站点
										Apis.searchNearbyStations(
												userId,	30.663459, 104.072233,
												new RequestCallBack<String>() {

													@Override
													public void onSuccess(
															ResponseInfo<String> arg0) {
														if (arg0 != null) {
															LocationStationResponse locationStationResponse = JSON
																	.parseObject(
																			arg0.result,
																			LocationStationResponse.class);
															ArrayList<LocationStationBean> list = locationStationResponse
																	.getStationList();
															mSectionsPagerAdapter.notifyDataSetChanged(list);
														}
													}

													@Override
													public void onFailure(
															HttpException arg0,
															String arg1) {

														ToastUtil
																.showToastMessage(
																		context,
																		context.getResources()
																		.getString(
																				R.string.no_net));
													}
												});
									}

								} catch (Exception e) {
									// Malformed JSON or a missing status field lands here and
									// leaves the pager unchanged.
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
			}
		}
	}

	/**
	 * mLocationClient is reused across refreshes; its listener stops it after each fix, and
	 * onRefresh or onResume restart it.
	 */
	private void InitLocation() {
		mLocationClient = new LocationClient(getActivity());
		InitLocationListener mMyLocationListener = new InitLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.setLocOption(getLocationOptions());
		mLocationClient.start();
	}

	private LocationClientOption getLocationOptions() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType(ConstantData.COOR_TYPE);
		// Scan span and coordinate type come from ConstantData; both listeners still stop their
		// client after the first fix.
		option.setScanSpan(ConstantData.TIME_REQUEST_MAP);
		option.setIsNeedAddress(true);
		return option;
	}

	/** 注册广播 （公交线路更新广播 和 登录刷新个人中心广播） **/
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);// 添加闹钟提醒广播ACTION
		myIntentFilter.addAction("com.raldavia.bashi.me.personinfo");// 添加刷新个人中心广播ACTION
		// Both receivers are registered on the host activity and must be unregistered in onDestroy
		// on that same activity.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

		// 注册传感器事件接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.chengdu.bashi.sensor.action");
		getActivity().registerReceiver(sensorEventReceiver, intentFilter);

	}

	private BroadcastReceiver sensorEventReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Extra "open" of 1 turns shake detection off and 2 turns it on; a missing extra gives
			// -1 and is ignored.
			int value = intent.getIntExtra("open", -1);
			if (value == 1) {
				unregisterSensor();
			} else if (value == 2) {
				registerSensor();
			}
			
		}
	};

	private SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			// 获取三轴的加速度
			float xAxies = event.values[0];
			float yAxies = event.values[1];
			float zAxies = event.values[2];
			// Accelerometer values are in m/s², so any axis above 19, roughly twice gravity,
			// counts as a shake; the listener vibrates for 200 ms and posts 100010 rather than
			// refreshing directly.
			int medumValue = 19;// 临界值
			if (Math.abs(xAxies) > medumValue || Math.abs(yAxies) > medumValue
					|| Math.abs(zAxies) > medumValue) {
				vibrator.vibrate(200);

				// 执行刷新
				mHandler.sendEmptyMessage(100010);
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	};

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 100002 has no break and so runs the same current-page refresh as 100003.
			case 100002: {
			}
			case 100003:
			{
				notifyCurrentFragment();
			}
				break;
			case 100004:
			{
				// Jumps to page 0, then reloads every page.
				mViewPager.setCurrentItem(0);
				notifyAllFragments();
			}
				break;
			case 100006: {
				mViewPager.setCurrentItem(0);
				GetCollectionLineRealInfo();
			}
				break;
			// Scheduled 30 seconds after each fix, this keeps the periodic location update
			// running.
			case 100007: {
				updateLocation();
			}
				break;
			case 100009: {
				startLoginActivity();
			}
				break;
			case 100010: {// 摇一摇刷新
				// Dropping all pending messages cancels the scheduled 100007, so the periodic
				// update restarts only when onRefresh obtains a new fix.
				removeCallbacksAndMessages(null);
				onRefresh();
			}
				break;
			default:
				break;
			}
		}
	};

	private void notifyAllFragments() {
		// Each page must implement OnLocationChangedListener or the cast throws; uncached pages
		// are created through getInstanceFragment before being notified.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			OnLocationChangedListener listService = (OnLocationChangedListener) mSectionsPagerAdapter
					.getInstanceFragment(i);
			if (listService != null) {
				listService.notifyDatasourceChanged();
			}
		}
	}

	private void UpdateSelectFragments() {
		// Fixes before the first onResume do not notify any page.
		if (isOnResume) {
			OnLocationChangedListener listService = (OnLocationChangedListener) mSectionsPagerAdapter
					.getInstanceFragment(mViewPager.getCurrentItem());
			if (listService != null) {
				listService.onLocationChanged();
			}
		}
	}

	private void notifyCurrentFragment() {
		OnLocationChangedListener listService = (OnLocationChangedListener) mSectionsPagerAdapter
				.getInstanceFragment(mViewPager.getCurrentItem());
		if (listService != null) {
			listService.notifyDatasourceChanged();
		}
	}

	/** 注册广播监听器 **/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is non-null because the filter only delivers the two registered actions.
			if (action.equals(ACTION_NAME)) {// 公交线路更新广播
				CallBackEvent event = (CallBackEvent) intent
						.getSerializableExtra("event");
				Log.d(Apis.Name, "update after alarm");
				if (event.getObj() instanceof Remind) {
					Remind remind = (Remind) event.getObj();
					// 提醒
					if (remind.getType() == 1) {
						Toast.makeText(context, "车已到达，请上车", Toast.LENGTH_LONG)
								.show();
					} else {
						Log.d(Apis.Name, "myNotifyDataSetChanged");
						Toast.makeText(context, "车已到站，请下车", Toast.LENGTH_LONG)
								.show();
						// 取消提醒
						Apis.uninitAlarm();
					}
				} else if (event.isUpdateLoc()) {
					// On-bus updates overwrite the shared coordinates and update page 0; once Apis
					// reports the user off the bus, the alarm is cancelled instead.
					if (Apis.isOnBus()) {
						Apis.lat = event.getLat();
						Apis.lng = event.getLng();

						DZZPCollectionFragment frag = (DZZPCollectionFragment) mSectionsPagerAdapter
								.getInstanceFragment(0);
						if (frag != null) {
							frag.updateLocate();
						}
					} else {
						Log.d(Apis.Name, "stop by uninitAlarm");
						Toast.makeText(context, "你已经超出线路范围", Toast.LENGTH_LONG)
								.show();
						// 取消提醒或者通知
						Apis.uninitAlarm();
					}
				}

				// Every event of this action ends by reloading all pages, whichever branch ran.
				notifyAllFragments();
			} else if (action.equals("com.raldavia.bashi.me.personinfo")) {// 刷新个人中心数据广播
				GetCollectionLineRealInfo();
			}
		}
	};

	/** 定位监听器 **/
	class InitLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The client is stopped after each callback, so every start yields one fix.
			mLocationClient.stop();
			if (location == null) {
				ToastUtil.showToastMessage(activity, "暂未获取定位信息，稍后请重试!");
				isLocationSuccess = false;
			} else {
				// The shared coordinates are written before validation, so a fix reporting
				// Double.MIN_VALUE for both still overwrites them.
				Apis.lat = location.getLatitude();
				Apis.lng = location.getLongitude();
				Apis.addr = location.getAddrStr();
				if (location.getLatitude() == Double.MIN_VALUE
						&& location.getLongitude() == Double.MIN_VALUE) {
					ToastUtil.showToastMessage(activity, "暂未获取定位信息，稍后请重试!");
					isLocationSuccess = false;
					disDialog();
					return;
				} else {
					locationChanged();
					// A good fix starts the 30-second periodic update and stores the coordinates
					// as strings in preferences.
					mHandler.sendEmptyMessageDelayed(100007, 30 * 1000);
					SharePreferceUtil
							.getInstance(activity, "bashigongjiao_cd")
							.setCache(ConstantData.MAP_KEY_SP_LATITUDE,
									location.getLatitude() + "");
					SharePreferceUtil
							.getInstance(activity, "bashigongjiao_cd")
							.setCache(ConstantData.MAP_KEY_SP_LONGITUDE,
									location.getLongitude() + "");
				}
			}

		}
	}

	private void startLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		// Request code 1001 returns through onActivityResult, which refreshes the collection page.
		startActivityForResult(intent, 1001);
	}

	/** 清空子页并重新定位刷新数据 **/
	public void onRefresh() {
		showDialog();
		// Clearing messages stops the periodic 100007 update until the new fix reschedules it.
		mHandler.removeCallbacksAndMessages(null);

		mViewPager.setCurrentItem(0);
		// Pages are removed synchronously before notifyDataSetChanged, and the old station list is
		// kept, so the pager rebuilds the same pages until the new nearby result arrives.
		mSectionsPagerAdapter.cleanFragments();
		mSectionsPagerAdapter.notifyDataSetChanged();
		
		// Without a network the dialog closes and no relocation happens, so the periodic update
		// stays stopped.
		if (!SysUtils.isNetworkEnable(activity)) {
			ToastUtil.showToastMessage(activity, "请检查网络！");
			disDialog();
		} else if (mLocationClient == null) {
			InitLocation();
		} else {
			mLocationClient.start();
		}

	}

	private void showDialog() {
		// The dialog is built once and reused by every later show.
		if (mProgressDialog == null) {
			mProgressDialog = BusProgressDialog.showDialog(context,context.getString(R.string.lanuch_data));
		}
		mProgressDialog.show();
	}

	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clearing the support Fragment's private mChildFragmentManager field lets a later
			// attach get a new child manager; if the field is absent the exceptions are only
			// logged.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver in onCreate; pending handler messages are dropped
		// so no delayed location update runs after destruction.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		// 注销传感器事件接收器
		getActivity().unregisterReceiver(sensorEventReceiver);
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Page 0 is the collection fragment and page i+1 shows steps[i]; instances caches each
	 * fragment from getItem so the outer class can reach pages directly.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		// ViewPager 中被填充内容的集合
		List<LocationStationBean> steps = new ArrayList<LocationStationBean>();
		// 子页数
		int count = 0;
		// 缓存ViewPager的子页
		private SparseArray<Fragment> instances = new SparseArray<Fragment>();
		/**
		 * Kept to run the removal transaction in cleanFragments.
		 */
		private FragmentManager fm;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		/**
		 * 取得站点对象方法
		 * 
		 */
		public LocationStationBean getObject(int position) {
			return steps.get(position);
		}

		/** 第一页为收藏线路，其余子页为附近站点 **/
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if (position == 0) {
				fragment = DZZPCollectionFragment.newInstance();
			} else {
				DZZPNearByFragment nearByFragment = DZZPNearByFragment.newInstance(steps
						.get(position - 1));
				fragment = nearByFragment;
			}
			// 缓存ViewPager中的每个子页
			instances.put(position, fragment);
			return fragment;
		}

		/** 取得子页对象方法 **/
		public Fragment getInstanceFragment(int id) {
			// A fragment built here is cached but not in the pager; when the pager later
			// instantiates that position it calls getItem again, which replaces the cached entry.
			Fragment fm = instances.get(id);
			if (fm == null) {
				fm = getItem(id);
			}
			return fm;
		}

		/** 可以在当前所有子页间滚动的总页数 **/
		@Override
		public int getCount() {
			// A null list still yields the single collection page.
			return steps != null ? steps.size() + 1 : 1;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page on each
			// notifyDataSetChanged, so station pages follow the new list.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		/**
		 * Removes the first count pages; count is set only by notifyDataSetChanged(List) and stays
		 * 0 before the first station list, so nothing is removed then, and
		 * executePendingTransactions applies the removals at once.
		 */
		private void cleanFragments() {
			FragmentTransaction ft = fm.beginTransaction();
			Fragment f;
			for (int i = 0; i < count; i++) {
				f = (Fragment) instantiateItem((ViewPager) activity
						.findViewById(R.id.pager), i);
				ft.remove(f);
				super.destroyItem((ViewPager) getActivity()
						.findViewById(R.id.pager), i, f);
				instances.remove(i);
			}
			ft.commit();
			fm.executePendingTransactions();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			return f;
		}

		public void notifyDataSetChanged(List<LocationStationBean> steps) {
			// The list is stored as given; count tracks the same page total as getCount so
			// cleanFragments knows how many pages to remove.
			this.steps = steps;
			if (steps != null) {
				count = steps.size() + 1;
			} else {
				count = 1;
			}
			notifyDataSetChanged();
		}
	}

}
