/*
 * Stand-in server for the app's backend: BusService/BusRealTimePointApi {lineNum, GPSNum}, the buses
 * of the line coming to a station, nearest first (RealTimePoint: busList of busNum, currentStation
 * and currentStationGPS (where the bus stands or has left), lineDist (stations to go), arriveTime
 * (minutes), picUrl (the bus's camera picture), lat, lon, actdateTime; exitBus whether one is
 * coming, else resultdes says why: waiting to depart or finished for the day).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusRealTimePointApi implements Endpoint {

	private final Data data;

	BusRealTimePointApi(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String gps = request.required("GPSNum");
		Data.Route r = Board.routeAt(data, request.required("lineNum"), gps);
		int s = Transit.stopIndex(r, gps);
		int t = Transit.now(request);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Transit.Bus b : Transit.coming(data, r, s, t)) {
			int away = Transit.stopsAway(b, s);
			double seconds = Transit.metresTo(r, b, s) / Transit.SPEED + Transit.DWELL * Math.max(0, away - 1);
			double[] at = Board.position(r, b);
			Map<String, Object> bus = new LinkedHashMap<String, Object>();
			bus.put("busNum", Transit.plate(r, b));
			bus.put("currentStation", r.stops.get(b.stop).name);
			bus.put("currentStationGPS", r.stops.get(b.stop).gpsNumber);
			bus.put("lineDist", away);
			bus.put("arriveTime", String.valueOf((int) Math.ceil(seconds / 60)));
			bus.put("picUrl", request.base() + "/files/bus_camera.png");
			bus.put("lat", String.format("%.6f", at[0]));
			bus.put("lon", String.format("%.6f", at[1]));
			bus.put("actdateTime", Transit.timeText(request));
			list.add(bus);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("exitBus", !list.isEmpty());
		if (list.isEmpty()) {
			answer.put("resultdes", Transit.message(Transit.noBusCode(data, r, t), 0));
		}
		answer.put("busList", list);
		return answer;
	}
}
