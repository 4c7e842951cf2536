/*
 * Stand-in server for the Baidu search stand-in (host mapsearch.example):
 * GET /geocode?address=A&city=C. The place (or else station) whose name or address matches A;
 * {} when none does.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resolves an address from local data: the first place matching by name, equality or suffix, else
 * the first bus then metro station the address names; a city mismatch gives {}.
 */
public class MapGeocode implements Endpoint {

	private final Data data;

	MapGeocode(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		String address = request.required("address");
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (!Data.cityMatches(request.param("city"), data.city)) {
			return answer;
		}
		for (JSONObject place : data.places) {
			String name = place.getString("name");
			String full = place.getString("address");
			if (name.equals(address) || full.equals(address) || full.endsWith(address) || address.endsWith(full)
					|| address.contains(name)) {
				answer.put("lat", place.getDoubleValue("lat"));
				answer.put("lng", place.getDoubleValue("lng"));
				answer.put("address", full);
				return answer;
			}
		}
		for (int subway = 0; subway < 2; subway++) {
			for (Data.Stop st : data.stations(subway == 1).values()) {
				if (address.contains(st.name)) {
					answer.put("lat", st.lat);
					answer.put("lng", st.lng);
					answer.put("address", "四川省成都市" + st.name + (subway == 1 ? "地铁站" : "公交站"));
					return answer;
				}
			}
		}
		return answer;
	}
}
