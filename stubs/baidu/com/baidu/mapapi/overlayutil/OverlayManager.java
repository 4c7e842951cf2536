package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's overlay helper (overlayutil): puts a group of overlays on a
 * BaiduMap, takes them off again, and moves the map to show all of its markers.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	/** Pixels the markers are fitted into by zoomToSpan. */
	private static final double SPAN_PIXELS = 600;

	protected BaiduMap mBaiduMap;
	protected List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null) {
			return;
		}
		for (OverlayOptions option : options) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	public void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	/** Centres the map on the markers, at the level where their span fits the screen. */
	public void zoomToSpan() {
		if (mBaiduMap == null) {
			return;
		}
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		boolean any = false;
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				LatLng p = ((Marker) overlay).getPosition();
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLng = Math.min(minLng, p.longitude);
				maxLng = Math.max(maxLng, p.longitude);
				any = true;
			}
		}
		if (!any) {
			return;
		}
		LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		double span = Math.max(
				DistanceUtil.getDistance(new LatLng(minLat, center.longitude), new LatLng(maxLat, center.longitude)),
				DistanceUtil.getDistance(new LatLng(center.latitude, minLng), new LatLng(center.latitude, maxLng)));
		float zoom = span < 1 ? 19f : (float) Math.min(19, 18 - Math.log(span / SPAN_PIXELS) / Math.log(2));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, zoom));
	}
}
