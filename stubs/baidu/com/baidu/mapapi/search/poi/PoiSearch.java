package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Baidu map SDK POI search: the answer comes from the stand-in server's places,
 * stations and lines (GET /poi), and is handed to the listener on the main thread.
 */
public class PoiSearch {

	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed || option == null || option.keyword == null) {
			return false;
		}
		MapSearchServer.get("/poi", new Object[] { "city", option.city, "keyword", option.keyword,
				"page", option.pageNum, "size", option.pageCapacity }, new MapSearchServer.Answer() {
			@Override
			public void onAnswer(JSONObject json) {
				if (destroyed || listener == null) {
					return;
				}
				listener.onGetPoiResult(toResult(json));
			}
		});
		return true;
	}

	private static PoiResult toResult(JSONObject json) {
		PoiResult result = new PoiResult();
		if (json == null) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
			return result;
		}
		JSONArray results = json.optJSONArray("results");
		for (int i = 0; results != null && i < results.length(); i++) {
			JSONObject o = results.optJSONObject(i);
			if (o == null) {
				continue;
			}
			PoiInfo info = new PoiInfo();
			info.name = o.optString("name", null);
			info.address = o.optString("address", "");
			info.city = o.optString("city", null);
			info.uid = o.optString("uid", null);
			if (!o.isNull("lat") && !o.isNull("lng")) {
				info.location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
			}
			try {
				info.type = PoiInfo.POITYPE.valueOf(o.optString("type", "POINT"));
			} catch (IllegalArgumentException e) {
				info.type = PoiInfo.POITYPE.POINT;
			}
			result.allPoi.add(info);
		}
		// No AMBIGUOUS_KEYWORD result and no suggested cities are ever given here. The Baidu SDK
		// returns both when the keyword is not found in the asked city but is found in others.
		result.error = result.allPoi.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		return result;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
