/*
 * Turns a bus line search result into map overlays: one marker per station plus one polyline
 * through all stations, and maps a tapped marker back to its station. Call setData before the
 * overlay options are built in getOverlayOptions, an override of OverlayManager. onMarkerClick
 * finds the tapped marker in the inherited mOverlayList and passes the station at the same index
 * to the IBusStation listener, if one is set.
 */
package com.baidu.mapapi.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁线路覆盖物：站点标注加线路折线，折线颜色可设，点击站点回调
 */
public class MyBusLineOverlay extends OverlayManager {

	public interface IBusStation {
		void getBusStationOnClickInfo(BusLineResult.BusStation busStation);
	}

	private BusLineResult mBusLineResult;
	/**
	 * The default is blue at alpha 178 of 255, about 70% opaque. setPolylineColor replaces it.
	 */
	private int mPolylineColor = Color.argb(178, 0, 78, 255);
	private IBusStation mIBusStation;

	public MyBusLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(BusLineResult result) {
		this.mBusLineResult = result;
	}

	/** color 形如 "#RRGGBB" */
	public void setPolylineColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
		// previous colour is then kept.
		mPolylineColor = Color.parseColor(color);
	}

	public void setIBusStationOnClick(IBusStation iBusStation) {
		this.mIBusStation = iBusStation;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// With no result or no station list, an empty overlay is returned instead of failing.
		if (mBusLineResult == null || mBusLineResult.getStations() == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (BusLineResult.BusStation station : mBusLineResult.getStations()) {
			points.add(station.getLocation());
			// Markers are added in station order and before the polyline, so option i belongs to
			// station i. onMarkerClick depends on this order.
			options.add(new MarkerOptions().position(station.getLocation()).anchor(0.5f, 0.5f).zIndex(10));
		}
		// A polyline needs at least two points, so a line with one station gets only its marker.
		if (points.size() >= 2) {
			options.add(new PolylineOptions().points(points).width(10).color(mPolylineColor));
		}
		return options;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = mOverlayList.indexOf(marker);
		// An index past the station count (for example the polyline) or a marker that is not found
		// is left unhandled by returning false.
		if (index < 0 || mBusLineResult == null || index >= mBusLineResult.getStations().size()) {
			return false;
		}
		if (mIBusStation != null) {
			mIBusStation.getBusStationOnClickInfo(mBusLineResult.getStations().get(index));
		}
		// The tap counts as handled even when no listener is set.
		return true;
	}
}
