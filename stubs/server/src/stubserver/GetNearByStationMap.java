/*
 * Stand-in server for the app's backend: TransitService/GetNearByStationMap {lon, lat}, the bus
 * stations within 1.5 km of a point for the map, nearest first (ElectronNearMapResponse:
 * stationList of station, lat, lon, gpsNumber and lines = the line names there, "1路,55路").
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetNearByStationMap implements Endpoint {

	private final Data data;

	GetNearByStationMap(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		double lat = request.requiredDouble("lat");
		double lon = request.requiredDouble("lon");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Data.Stop, Double> e : Transit.near(data, false, lat, lon, Transit.MAP_RADIUS)) {
			Data.Stop s = e.getKey();
			StringBuilder lines = new StringBuilder();
			for (String name : data.linesAt(s.name, false)) {
				lines.append(lines.length() == 0 ? "" : ",").append(name);
			}
			Map<String, Object> st = new LinkedHashMap<String, Object>();
			st.put("station", s.name);
			st.put("lat", String.valueOf(s.lat));
			st.put("lon", String.valueOf(s.lng));
			st.put("gpsNumber", s.gpsNumber);
			st.put("lines", lines.toString());
			list.add(st);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("stationList", list);
		return answer;
	}
}
