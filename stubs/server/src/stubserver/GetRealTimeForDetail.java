/*
 * Stand-in server for the app's backend: TransitService/GetRealTimeForDetail {line, gpsnumber,
 * type}, the real-time state of one line seen from one of its stations (RealTimeForDetailResponse):
 * the nearest coming bus (number, extcode, dis, crowded), the departure interval (busfreq) and
 * every bus on the line (list: station gps number, in = standing at it, out = left it, LastBus).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetRealTimeForDetail implements Endpoint {

	private final Data data;

	GetRealTimeForDetail(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Data.Route r = Transit.requireBusRoute(data, request.required("line"), request.param("type"));
		int s = Transit.stopIndex(r, request.required("gpsnumber"));
		if (s < 0) {
			throw new Refused(Status.NOT_FOUND, "站点不在" + r.lineName + "上");
		}
		int t = Transit.now(request);
		Map<String, Map<String, Object>> byStation = new LinkedHashMap<String, Map<String, Object>>();
		for (Transit.Bus b : Transit.buses(data, r, t)) {
			String gps = r.stops.get(b.stop).gpsNumber;
			Map<String, Object> row = byStation.get(gps);
			if (row == null) {
				row = new LinkedHashMap<String, Object>();
				row.put("station", gps);
				row.put("in", 0);
				row.put("out", 0);
				row.put("LastBus", 0);
				byStation.put(gps, row);
			}
			String key = b.atStop ? "in" : "out";
			row.put(key, (Integer) row.get(key) + 1);
			if (b.lastBus) {
				row.put("LastBus", 1);
			}
		}
		List<Transit.Bus> coming = Transit.coming(data, r, s, t);
		Map<String, Object> answer = Status.ok();
		if (coming.isEmpty()) {
			answer.put("number", 0);
			answer.put("extcode", Transit.noBusCode(data, r, t));
			answer.put("dis", "0");
			answer.put("crowded", 0);
		} else {
			Transit.Bus b = coming.get(0);
			int number = Transit.stopsAway(b, s);
			answer.put("number", number);
			answer.put("extcode", number == 0 ? Transit.AT_STOP : Transit.COUNT);
			answer.put("dis", Transit.disText(Transit.metresTo(r, b, s)));
			answer.put("crowded", b.crowded);
		}
		answer.put("busfreq", Transit.headway(data, r));
		answer.put("list", new ArrayList<Map<String, Object>>(byStation.values()));
		return answer;
	}
}
