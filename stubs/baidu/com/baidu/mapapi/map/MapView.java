package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the Baidu map SDK: the map view. It draws no map; it holds one BaiduMap and, like
 * the SDK's view, its child views in the order map surface, logo, scale bar, zoom controls.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();
	private View scaleControl;
	private View zoomControls;
	private boolean resumed;
	private boolean destroyed;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		scaleControl = new View(context);
		addView(scaleControl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		zoomControls = new View(context);
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public final BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showScaleControl(boolean show) {
		scaleControl.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public final void onResume() {
		resumed = true;
	}

	public final void onPause() {
		resumed = false;
	}

	public final void onDestroy() {
		resumed = false;
		destroyed = true;
		map.clear();
	}
}
