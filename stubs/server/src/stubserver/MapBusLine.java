/*
 * Stand-in server for the Baidu search stand-in (host mapsearch.example):
 * GET /busline?uid=U&city=C. The ordered stations of one direction of a bus or metro line;
 * {} when the uid is unknown.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapBusLine implements Endpoint {

	private final Data data;

	MapBusLine(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		Data.Route r = data.route(request.required("uid"));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (r == null || !Data.cityMatches(request.param("city"), data.city)) {
			return answer;
		}
		List<Map<String, Object>> stations = new ArrayList<Map<String, Object>>();
		for (Data.Stop s : r.stops) {
			stations.add(MapTransit.node(s.name, s.lat, s.lng));
		}
		answer.put("name", r.fullName());
		answer.put("uid", r.uid);
		answer.put("startTime", r.firstTime);
		answer.put("endTime", r.lastTime);
		answer.put("stations", stations);
		return answer;
	}
}
