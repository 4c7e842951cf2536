package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK: a POI detail result (the app never asks for details).
 */
public class PoiDetailResult extends SearchResult {
}
