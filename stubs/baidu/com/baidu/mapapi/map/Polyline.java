package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK: a line on the map, keeping its points, colour and width.
 */
public final class Polyline extends Overlay {

	List<LatLng> points;
	int color;
	int width;
	boolean dotted;
}
