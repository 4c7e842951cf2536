package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu map SDK geocoder: the address of a position is that of the nearest place
 * in the stand-in server's data (GET /reverse_geocode), handed to the listener on the main thread.
 */
public class GeoCoder {

	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		MapSearchServer.get("/reverse_geocode", new Object[] { "lat", option.location.latitude,
				"lng", option.location.longitude }, new MapSearchServer.Answer() {
			@Override
			public void onAnswer(JSONObject json) {
				if (destroyed || listener == null) {
					return;
				}
				listener.onGetReverseGeoCodeResult(toResult(json, option.location));
			}
		});
		return true;
	}

	private static ReverseGeoCodeResult toResult(JSONObject json, LatLng asked) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		if (json == null) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
			return result;
		}
		if (json.isNull("address")) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		result.address = json.optString("address");
		result.location = asked;
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.province = json.optString("province", "");
		detail.city = json.optString("city", "");
		detail.district = json.optString("district", "");
		detail.street = json.optString("street", "");
		detail.streetNumber = json.optString("streetNumber", "");
		result.addressDetail = detail;
		result.error = SearchResult.ERRORNO.NO_ERROR;
		return result;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
