/*
 * Stand-in server for the app's backend: BusService/LocationStation {lo, la, userId}, the bus
 * stations within 1 km, nearest first (LocationStationResponse: stationList of stationName,
 * GPSNum, dist in metres).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationStation implements Endpoint {

	private final Data data;

	LocationStation(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		double lat = request.requiredDouble("la");
		double lng = request.requiredDouble("lo");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Data.Stop, Double> e : Transit.near(data, false, lat, lng, Transit.NEAR_RADIUS)) {
			Map<String, Object> st = new LinkedHashMap<String, Object>();
			st.put("stationName", e.getKey().name);
			st.put("GPSNum", e.getKey().gpsNumber);
			st.put("dist", String.valueOf(Math.round(e.getValue())));
			list.add(st);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("stationList", list);
		return answer;
	}
}
