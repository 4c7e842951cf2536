package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK: makes BitmapDescriptors from a drawable resource or a view.
 */
public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return view == null ? null : new BitmapDescriptor(0, view);
	}
}
