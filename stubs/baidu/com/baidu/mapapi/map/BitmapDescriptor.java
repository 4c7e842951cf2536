package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK: an icon for the map, kept as the resource id or view it was made
 * from (there is no map renderer).
 */
public final class BitmapDescriptor {

	final int resourceId;
	final View view;
	boolean recycled;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	public void recycle() {
		recycled = true;
	}
}
