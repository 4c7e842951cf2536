package com.baidu.mapapi.search.busline;

/**
 * Stand-in for the Baidu map SDK: receives bus line search results.
 */
public interface OnGetBusLineSearchResultListener {

	void onGetBusLineResult(BusLineResult result);
}
