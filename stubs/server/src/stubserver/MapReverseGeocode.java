/*
 * Stand-in server for the Baidu search stand-in (host mapsearch.example):
 * GET /reverse_geocode?lat=..&lng=.. The address of the nearest place in the data.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Returns the address fields of the place nearest the point, echoing the asked coordinates; {}
 * when there are no places.
 */
public class MapReverseGeocode implements Endpoint {

	private final Data data;

	MapReverseGeocode(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		double lat = request.requiredDouble("lat");
		double lng = request.requiredDouble("lng");
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JSONObject place : data.places) {
			double d = Data.distance(lat, lng, place.getDoubleValue("lat"), place.getDoubleValue("lng"));
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (nearest != null) {
			answer.put("address", nearest.getString("address"));
			answer.put("province", nearest.getString("province"));
			answer.put("city", nearest.getString("city"));
			answer.put("district", nearest.getString("district"));
			answer.put("street", nearest.getString("street"));
			answer.put("streetNumber", nearest.getString("streetNumber"));
			answer.put("lat", lat);
			answer.put("lng", lng);
		}
		return answer;
	}
}
