/*
 * Sets up a Baidu MapView and returns its BaiduMap with the normal map type, zoom and scale
 * controls as the flags ask, the my-location layer on and the compass on.
 */
package com.gallerel.chengdu.bashi.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;

public class BaiduMapUtil {

	/**
	 * Holds the map from the latest initMapInfo call, which is also the value that call returns.
	 */
	private BaiduMap mBaiduMap;

	public BaiduMap initMapInfo(MapView mMapView, boolean isShowZoomControls,
			boolean isRemoveLogo, boolean isScaleControl) {
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mMapView.showZoomControls(isShowZoomControls);
		mMapView.showScaleControl(isScaleControl);
		// 删除百度地图logo
		if (isRemoveLogo) {
			mMapView.removeViewAt(1);
		}
		mBaiduMap.setMyLocationEnabled(true);
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);

		return mBaiduMap;

	}
}
