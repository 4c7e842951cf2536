/*
 * Stand-in server for the app's backend: TransitService/GetStationListByNearGps {lon, lat}, the
 * bus stations (stationType 1) and metro stations (2) within 1 km, nearest first
 * (ElectronNearStationResponse: stationList of station, dis in metres, gpsNumber, lat, lon and
 * lineList: busLine, type = the lineType that can be boarded there).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetStationListByNearGps implements Endpoint {

	private final Data data;

	GetStationListByNearGps(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		double lat = request.requiredDouble("lat");
		double lon = request.requiredDouble("lon");
		List<Map.Entry<Data.Stop, Double>> near = Transit.near(data, false, lat, lon, Transit.NEAR_RADIUS);
		int bus = near.size();
		near.addAll(Transit.near(data, true, lat, lon, Transit.NEAR_RADIUS));
		Map<Data.Stop, Integer> types = new LinkedHashMap<Data.Stop, Integer>();
		for (int i = 0; i < near.size(); i++) {
			types.put(near.get(i).getKey(), i < bus ? 1 : 2);
		}
		Transit.sortByDistance(near);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Data.Stop, Double> e : near) {
			Data.Stop s = e.getKey();
			int type = types.get(s);
			List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
			if (type == 1) {
				List<String> names = new ArrayList<String>();
				for (Data.Route r : Transit.busRoutesAt(data, s.name)) {
					if (!names.contains(r.lineName)) {
						names.add(r.lineName);
						lines.add(line(r.lineName, Transit.lineType(r)));
					}
				}
			} else {
				for (String name : data.linesAt(s.name, true)) {
					lines.add(line(name, 1));
				}
			}
			Map<String, Object> st = new LinkedHashMap<String, Object>();
			st.put("station", s.name);
			st.put("dis", String.valueOf(Math.round(e.getValue())));
			st.put("stationType", type);
			st.put("gpsNumber", s.gpsNumber);
			st.put("lat", String.valueOf(s.lat));
			st.put("lon", String.valueOf(s.lng));
			st.put("lineList", lines);
			list.add(st);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("stationList", list);
		return answer;
	}

	private static Map<String, Object> line(String name, int type) {
		Map<String, Object> line = new LinkedHashMap<String, Object>();
		line.put("busLine", name);
		line.put("type", type);
		return line;
	}
}
