package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK suggestion search: the answer comes from the stand-in server's
 * places and stations (GET /suggestion), and is handed to the listener on the main thread.
 */
public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;
	private boolean destroyed;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (destroyed || option == null || option.keyword == null) {
			return false;
		}
		MapSearchServer.get("/suggestion", new Object[] { "keyword", option.keyword, "city", option.city },
				new MapSearchServer.Answer() {
					@Override
					public void onAnswer(JSONObject json) {
						if (destroyed || listener == null) {
							return;
						}
						listener.onGetSuggestionResult(toResult(json));
					}
				});
		return true;
	}

	private static SuggestionResult toResult(JSONObject json) {
		SuggestionResult result = new SuggestionResult();
		if (json == null) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
			return result;
		}
		List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
		JSONArray results = json.optJSONArray("results");
		for (int i = 0; results != null && i < results.length(); i++) {
			JSONObject o = results.optJSONObject(i);
			if (o == null) {
				continue;
			}
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = o.optString("key", null);
			info.city = o.optString("city", "");
			if (!o.isNull("lat") && !o.isNull("lng")) {
				info.pt = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
			}
			list.add(info);
		}
		if (list.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.allSuggestions = list;
		}
		return result;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
