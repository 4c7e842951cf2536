/*
 * A shared singleton that runs one-shot location requests and keeps the latest result in public
 * fields. Each startLocation creates its own LocationClient with GPS, bd09ll coordinates and
 * address lookup. The listener stops that client on its first report, stores latitude, longitude
 * and address, then calls the single registered callback.
 */
package com.gallerel.chengdu.bashi.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度单次定位：每次 startLocation 定位一次，结果保存在 myBDlatitude、myBDlongitude、myAddress，
 * 然后回调 LocationCallback。
 */
public class BaiDLocation {

	private static BaiDLocation instance;
	public double myBDlatitude;
	public double myBDlongitude;
	public String myAddress;
	/**
	 * Only one callback is held; setting another replaces it.
	 */
	private LocationCallback mLocationCallback;

	public interface LocationCallback {
		void locationSccuess();
	}

	public static synchronized BaiDLocation getInstance() {
		if (instance == null) {
			instance = new BaiDLocation();
		}
		return instance;
	}

	public void setLocationCallback(LocationCallback callback) {
		mLocationCallback = callback;
	}

	public void startLocation(Context context) {
		final LocationClient client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				// A null report ends the request without updating the fields or calling back, so
				// the earlier values remain.
				if (location == null) {
					return;
				}
				myBDlatitude = location.getLatitude();
				myBDlongitude = location.getLongitude();
				myAddress = location.getAddrStr();
				if (mLocationCallback != null) {
					mLocationCallback.locationSccuess();
				}
			}
		});
		client.start();
	}
}
