package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK: the places, stations and lines found by a POI search.
 */
public class PoiResult extends SearchResult {

	List<PoiInfo> allPoi = new ArrayList<PoiInfo>();
	List<CityInfo> suggestCityList = new ArrayList<CityInfo>();

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
