package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK: a walking route result (the app never asks for one).
 */
public class WalkingRouteResult extends SearchResult {
}
