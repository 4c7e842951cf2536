package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK: receives geocoder results.
 */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
