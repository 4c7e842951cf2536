package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu map SDK: receives route plan results (the app only plans transit routes).
 */
public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
