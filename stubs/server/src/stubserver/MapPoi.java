/*
 * Stand-in server for the Baidu search stand-in (host mapsearch.example, see MAPSEARCH contract):
 * GET /poi?city=C&keyword=K&page=N&size=M. Places, bus and metro stations and lines whose name
 * contains K, page N (from 0) of M results.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects matching places, bus stations, metro stations and lines in that order, then cuts page p
 * of size s (defaults 0 and 10); total counts every match.
 */
public class MapPoi implements Endpoint {

	private final Data data;

	MapPoi(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		String keyword = request.required("keyword");
		String page = request.param("page");
		String size = request.param("size");
		int p = page == null || page.isEmpty() ? 0 : request.requiredInt("page");
		int s = size == null || size.isEmpty() ? 10 : request.requiredInt("size");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		if (Data.cityMatches(request.param("city"), data.city)) {
			for (JSONObject place : data.places) {
				if (place.getString("name").contains(keyword)) {
					all.add(result(place.getString("name"), place.getString("address"), "P" + data.places.indexOf(place),
							place.getDoubleValue("lat"), place.getDoubleValue("lng"), "POINT"));
				}
			}
			for (int subway = 0; subway < 2; subway++) {
				for (Data.Stop st : data.stations(subway == 1).values()) {
					if (st.name.contains(keyword)) {
						all.add(result(st.name, String.join(";", data.linesAt(st.name, subway == 1)),
								(subway == 1 ? "MS_" : "S_") + st.name, st.lat, st.lng,
								subway == 1 ? "SUBWAY_STATION" : "BUS_STATION"));
					}
				}
			}
			for (Data.Route r : data.routes) {
				if (r.lineName.contains(keyword) || r.fullName().contains(keyword)) {
					Data.Stop first = r.stops.get(0);
					all.add(result(r.fullName(), r.stops.get(0).name + "-" + r.stops.get(r.stops.size() - 1).name, r.uid,
							first.lat, first.lng, r.subway ? "SUBWAY_LINE" : "BUS_LINE"));
				}
			}
		}
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		for (int i = p * s; i < all.size() && i < (p + 1) * s; i++) {
			results.add(all.get(i));
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("total", all.size());
		answer.put("results", results);
		return answer;
	}

	private Map<String, Object> result(String name, String address, String uid, double lat, double lng, String type) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", name);
		m.put("address", address);
		// Always 成都市, whatever city the matched item is in.
		m.put("city", "成都市");
		m.put("uid", uid);
		m.put("lat", lat);
		m.put("lng", lng);
		m.put("type", type);
		return m;
	}
}
