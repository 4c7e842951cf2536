package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: how the my-location layer is shown.
 */
public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		this.locationMode = locationMode == null ? LocationMode.NORMAL : locationMode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
