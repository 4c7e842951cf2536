package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK: a bus or metro line with its stations in order.
 */
public class BusLineResult extends SearchResult {

	public static class BusStation extends RouteNode {
	}

	List<BusStation> stations = new ArrayList<BusStation>();

	public List<BusStation> getStations() {
		return stations;
	}
}
