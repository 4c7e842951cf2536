package com.baidu.mapapi.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's overlay helper (overlayutil): draws a transit route, with a
 * marker at each step's entrance, a line along each step and the start and terminal markers.
 */
public class TransitRouteOverlay extends OverlayManager {

	private TransitRouteLine mRouteLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine routeLine) {
		this.mRouteLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		List<TransitRouteLine.TransitStep> steps = mRouteLine.getAllStep();
		for (int i = 0; i < steps.size(); i++) {
			TransitRouteLine.TransitStep step = steps.get(i);
			if (step.getEntrance() != null && step.getEntrance().getLocation() != null) {
				options.add(new MarkerOptions().position(step.getEntrance().getLocation())
						.anchor(0.5f, 0.5f).zIndex(10));
			}
			if (step.getWayPoints() != null && step.getWayPoints().size() >= 2) {
				boolean walking = step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
				options.add(new PolylineOptions().points(step.getWayPoints()).width(10)
						.color(walking ? Color.argb(178, 88, 208, 0) : Color.argb(178, 0, 78, 255)));
			}
		}
		if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
			options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
					.icon(getStartMarker()).zIndex(10));
		}
		if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
			options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
					.icon(getTerminalMarker()).zIndex(10));
		}
		return options;
	}

	/** The start marker's icon; null draws the default one. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The terminal marker's icon; null draws the default one. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
