/*
 * Haversine great-circle distance on a sphere of radius 6371000 m, taking its inputs in degrees.
 */
package com.gallerel.chengdu.tool.utils;

/**
 * 地图计算。
 */
public class MapUtils {

	/** 两点间的球面距离（米）。 */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1);
		double b = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		// min(1, …) stops rounding error from pushing asin outside its domain when the two points
		// are nearly opposite.
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
