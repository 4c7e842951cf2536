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
 * Stand-in for the Baidu map SDK's overlay helper (overlayutil): draws a bus line, with a marker
 * at each station and a line through the stations in order.
 */
public class BusLineOverlay extends OverlayManager {

	private BusLineResult mBusLineResult;

	public BusLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(BusLineResult result) {
		this.mBusLineResult = result;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mBusLineResult == null || mBusLineResult.getStations() == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (BusLineResult.BusStation station : mBusLineResult.getStations()) {
			if (station.getLocation() == null) {
				continue;
			}
			points.add(station.getLocation());
			// Station markers get no icon here, while the SDK's overlayutil helper gives each one
			// a bus-station image from its assets.
			options.add(new MarkerOptions().position(station.getLocation()).anchor(0.5f, 0.5f).zIndex(10));
		}
		if (points.size() >= 2) {
			options.add(new PolylineOptions().points(points).width(10).color(Color.argb(178, 0, 78, 255)));
		}
		return options;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
