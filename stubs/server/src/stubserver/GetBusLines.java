/*
 * Stand-in server for the app's backend: BusService/GetBusLines {linename, linedirection}, a line
 * for the board's line screen (BusLineResponse: lineList of one LineBean with the times and end
 * stations of that direction, both directions' stations as StationBean lists (order, stationName,
 * GPSNum, latitude, longitude), inRunTime 1 while its buses run).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetBusLines implements Endpoint {

	private final Data data;

	GetBusLines(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String name = request.required("linename");
		Data.Route r = Transit.requireBusRoute(data, name, request.param("linedirection"));
		int t = Transit.now(request);
		Map<String, Object> line = new LinkedHashMap<String, Object>();
		line.put("lineName", r.lineName);
		line.put("startTime", r.firstTime);
		line.put("endTime", r.lastTime);
		line.put("startStation", r.stops.get(0).name);
		line.put("endStation", r.stops.get(r.stops.size() - 1).name);
		line.put("ringBus", "0");
		line.put("sheQuBus", "0");
		line.put("lineType", Transit.lineType(r));
		line.put("upStationList", stations(Transit.busRoute(data, name, 1)));
		line.put("downStationList", stations(Transit.busRoute(data, name, 2)));
		line.put("inRunTime", Board.inRunTime(r, t) ? 1 : 0);
		line.put("videoUrl", "");
		Map<String, Object> answer = Status.ok();
		answer.put("lineList", Collections.singletonList(line));
		return answer;
	}

	private static List<Map<String, Object>> stations(Data.Route r) {
		if (r == null) {
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < r.stops.size(); i++) {
			Data.Stop s = r.stops.get(i);
			Map<String, Object> st = new LinkedHashMap<String, Object>();
			st.put("order", String.valueOf(i + 1));
			st.put("stationName", s.name);
			st.put("GPSNum", s.gpsNumber);
			st.put("latitude", String.valueOf(s.lat));
			st.put("longitude", String.valueOf(s.lng));
			list.add(st);
		}
		return list;
	}
}
