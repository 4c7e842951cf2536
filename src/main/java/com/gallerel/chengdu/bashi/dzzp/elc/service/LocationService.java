/*
 * Gets one location fix from the Baidu location client and reports it. startLocationService stores
 * a target tag in a static field and starts the service. onCreate configures and starts the
 * client, and the listener saves the first non-null fix in ConstantData.currentLatLng and
 * broadcasts an action picked from the tag, so the matching screen can read the shared value. It
 * then stops the service, and onDestroy stops the client.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.gallerel.chengdu.tool.config.ConstantData;

public class LocationService extends Service {

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	private Context context;

	/**
	 * Static and shared by all callers, so the tag from the latest startLocationService call
	 * decides which action the next fix broadcasts.
	 */
	private static String flag;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		initLocation();
	}

	/**
	 * Runs once per service creation; the scan interval from ConstantData only matters until the
	 * first non-null fix stops the service.
	 */
	void initLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(ConstantData.TIME_REQUEST_MAP); // 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null results are skipped, so the service keeps running and waits for the next
			// scheduled fix.
			if (location != null) {
				// Stored in a shared static field rather than in the broadcast, so receivers read
				// the position from ConstantData after the broadcast arrives.
				ConstantData.currentLatLng = new LatLng(
						location.getLatitude(), location.getLongitude());

				Intent in = new Intent();

				// If flag matches none of these tags, the intent has no action but is still sent.
				if ("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsActivity"
						.equals(flag)) {
					in.setAction("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsActivity");
				} else if ("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment"
						.equals(flag)) {
					in.setAction("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
				} else if ("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity"
						.equals(flag)) {
					in.setAction("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity");
				}

				location.getAddrStr();
				sendBroadcast(in);

				// Stopping here makes each start a one-shot request; onDestroy then stops the
				// location client.
				stopLocationService(context);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void onReceivePoi(BDLocation poiLocation) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mLocClient is null only if onCreate never reached initLocation.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * 
	 * @param context
	 * @param isReturn
	 *            用来监听定位成功后的广播
	 */
	public static void startLocationService(Context context, String isReturn) {
		// Set before startService because the listener reads flag when the fix arrives; if the
		// service is already running, only the tag changes.
		flag = isReturn;
		Intent intent = new Intent();
		intent.setAction("com.gallerel.chengdu.bashi.service.LocationService");
		// Setting the package lets startService accept this intent on newer Android versions,
		// which reject implicit service intents.
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	/**
	 * 取消定位服务
	 * 
	 * @param context
	 */
	public static void stopLocationService(Context context) {
		Intent intent = new Intent();
		// Uses the same action and package as the start intent so that stopService targets the
		// running instance.
		intent.setAction("com.gallerel.chengdu.bashi.service.LocationService");
		intent.setPackage(context.getPackageName());
		context.stopService(intent);
	}

}
