package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: the map's gesture and control settings.
 */
public final class UiSettings {

	boolean compassEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
