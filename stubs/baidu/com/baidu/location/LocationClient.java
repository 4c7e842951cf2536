/*
 * Keeps listeners and an option object. One Runnable, posted on the main looper, builds a fresh
 * BDLocation each run, reports it to a copy of the listener list and reposts itself while started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Baidu location SDK: the device is not there, so the position and address come
 * from the JVM system properties baidu.location.lat, baidu.location.lng and baidu.location.address.
 * start() reports a fix on the main thread to the registered listeners, and again every scanSpan
 * ms when scanSpan is at least 1000, until stop().
 */
public class LocationClient {

	static final String DEFAULT_LAT = "30.657420";
	static final String DEFAULT_LNG = "104.065840";
	static final String DEFAULT_ADDRESS = "四川省成都市青羊区人民南路一段86号";

	/** province, city, district, street, street number */
	private static final Pattern ADDRESS = Pattern.compile(
			"^(.+?(?:省|自治区))?(.+?市)?(.+?(?:区|县|市))?([^0-9]+?(?:路|街|道|巷)(?:[一二三四五六七八九十]段)?)?(.*)$");

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation currentLocation() {
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(System.getProperty("baidu.location.lat", DEFAULT_LAT).trim());
		location.longitude = Double.parseDouble(System.getProperty("baidu.location.lng", DEFAULT_LNG).trim());
		boolean gps = option.openGps || option.locationMode == LocationClientOption.LocationMode.Device_Sensors;
		location.locType = gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		location.coorType = option.coorType;
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		location.radius = gps ? 10f : 40f;
		if (option.isNeedAddress) {
			String address = System.getProperty("baidu.location.address", DEFAULT_ADDRESS);
			location.addrStr = address;
			Matcher m = ADDRESS.matcher(address);
			if (m.matches()) {
				location.province = m.group(1);
				location.city = m.group(2);
				location.district = m.group(3);
				location.street = m.group(4);
				location.streetNumber = m.group(5).isEmpty() ? null : m.group(5);
				if (location.province == null && location.city != null) {
					// 直辖市: the province is the city itself.
					location.province = location.city;
				}
				if (location.province != null || location.city != null) {
					location.country = "中国";
				}
			}
		}
		return location;
	}
}
