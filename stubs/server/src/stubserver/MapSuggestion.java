/*
 * Stand-in server for the Baidu search stand-in (host mapsearch.example):
 * GET /suggestion?keyword=K&city=C. Places and stations whose name contains K.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Suggests places, then bus and metro stations tagged by kind, whose key contains the keyword,
 * dropping repeated keys; a city mismatch gives no results.
 */
public class MapSuggestion implements Endpoint {

	private final Data data;

	MapSuggestion(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		String keyword = request.required("keyword");
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		List<String> seen = new ArrayList<String>();
		if (Data.cityMatches(request.param("city"), data.city)) {
			for (JSONObject place : data.places) {
				add(results, seen, place.getString("name"), place.getDoubleValue("lat"), place.getDoubleValue("lng"), keyword);
			}
			for (int subway = 0; subway < 2; subway++) {
				for (Data.Stop st : data.stations(subway == 1).values()) {
					add(results, seen, subway == 1 ? st.name + "(地铁站)" : st.name + "(公交站)", st.lat, st.lng, keyword);
				}
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("results", results);
		return answer;
	}

	private void add(List<Map<String, Object>> results, List<String> seen, String key, double lat, double lng,
			String keyword) {
		if (!key.contains(keyword) || seen.contains(key)) {
			return;
		}
		seen.add(key);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("key", key);
		m.put("city", "成都市");
		m.put("lat", lat);
		m.put("lng", lng);
		results.add(m);
	}
}
