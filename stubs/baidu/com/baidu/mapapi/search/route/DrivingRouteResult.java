package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK: a driving route result (the app never asks for one).
 */
public class DrivingRouteResult extends SearchResult {
}
