package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: converts map distances to screen pixels at the map's zoom level
 * (at level 18 one pixel is one metre, and each level down doubles that).
 */
public final class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters / Math.pow(2, 18 - map.mapStatus.zoom));
	}
}
