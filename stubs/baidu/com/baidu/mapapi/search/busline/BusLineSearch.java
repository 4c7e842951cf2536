package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Baidu map SDK bus line search: the stations of the line come from the stand-in
 * server's line data (GET /busline), handed to the listener on the main thread.
 */
public class BusLineSearch {

	private OnGetBusLineSearchResultListener listener;
	private boolean destroyed;

	private BusLineSearch() {
	}

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchBusLine(BusLineSearchOption option) {
		if (destroyed || option == null || option.uid == null) {
			return false;
		}
		MapSearchServer.get("/busline", new Object[] { "uid", option.uid, "city", option.city },
				new MapSearchServer.Answer() {
					@Override
					public void onAnswer(JSONObject json) {
						if (destroyed || listener == null) {
							return;
						}
						listener.onGetBusLineResult(toResult(json));
					}
				});
		return true;
	}

	private static BusLineResult toResult(JSONObject json) {
		BusLineResult result = new BusLineResult();
		if (json == null) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
			return result;
		}
		JSONArray stations = json.optJSONArray("stations");
		for (int i = 0; stations != null && i < stations.length(); i++) {
			JSONObject o = stations.optJSONObject(i);
			if (o == null) {
				continue;
			}
			BusLineResult.BusStation station = new BusLineResult.BusStation();
			station.setTitle(o.optString("title", null));
			station.setLocation(new LatLng(o.optDouble("lat"), o.optDouble("lng")));
			result.stations.add(station);
		}
		result.error = result.stations.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		return result;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
