package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu map SDK offline maps. There is no map server to download from and the
 * stand-in map draws no tiles, so the city list holds only the app's own city (成都市 in 四川省),
 * with nothing to fetch: a download the code starts is complete at once (ratio 100, reported to
 * the listener on the main thread) and stays until the code removes it, for the whole process.
 */
public class MKOfflineMap {

	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	private static final Map<Integer, MKOLUpdateElement> downloaded = new LinkedHashMap<Integer, MKOLUpdateElement>();

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		MKOLSearchRecord city = new MKOLSearchRecord();
		city.cityID = 75;
		city.cityName = "成都市";
		MKOLSearchRecord province = new MKOLSearchRecord();
		province.cityID = 27;
		province.cityName = "四川省";
		province.childCities = new ArrayList<MKOLSearchRecord>();
		province.childCities.add(city);
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		list.add(province);
		return list;
	}

	/** Null when no city map has been downloaded. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		synchronized (downloaded) {
			return downloaded.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(downloaded.values());
		}
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		synchronized (downloaded) {
			return downloaded.get(cityId);
		}
	}

	public boolean start(final int cityId) {
		String name = null;
		for (MKOLSearchRecord province : getOfflineCityList()) {
			for (MKOLSearchRecord city : province.childCities) {
				if (city.cityID == cityId) {
					name = city.cityName;
				}
			}
		}
		if (name == null) {
			return false;
		}
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = cityId;
		e.cityName = name;
		e.ratio = 100;
		synchronized (downloaded) {
			downloaded.put(cityId, e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
				}
			}
		});
		return true;
	}

	/** A download is complete as soon as it starts, so there is nothing to pause. */
	public boolean pause(int cityId) {
		return false;
	}

	public boolean remove(int cityId) {
		synchronized (downloaded) {
			return downloaded.remove(cityId) != null;
		}
	}

	public void destroy() {
		listener = null;
	}
}
