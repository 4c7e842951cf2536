/*
 * Stand-in server for the app's backend: TransitService/GetPoints {line, type, gpsnumber}, a line
 * drawn on the map (ElectronLineDetailsPointsResponse): pointlist = its stations in order, buslist =
 * where its buses are now (between two stations by the distance run), with crowded and lastBus.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetPoints implements Endpoint {

	private final Data data;

	GetPoints(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Data.Route r = Transit.requireBusRoute(data, request.required("line"), request.param("type"));
		List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
		for (Data.Stop s : r.stops) {
			points.add(point(s.lat, s.lng));
		}
		double[] along = Transit.along(r);
		List<Map<String, Object>> buses = new ArrayList<Map<String, Object>>();
		for (Transit.Bus b : Transit.buses(data, r, Transit.now(request))) {
			Data.Stop a = r.stops.get(b.stop);
			Map<String, Object> bus;
			if (b.atStop) {
				bus = point(a.lat, a.lng);
			} else {
				Data.Stop c = r.stops.get(b.stop + 1);
				double f = (b.metres - along[b.stop]) / (along[b.stop + 1] - along[b.stop]);
				bus = point(a.lat + (c.lat - a.lat) * f, a.lng + (c.lng - a.lng) * f);
			}
			bus.put("crowded", b.crowded);
			bus.put("lastBus", b.lastBus ? 1 : 0);
			buses.add(bus);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("pointlist", points);
		answer.put("buslist", buses);
		return answer;
	}

	private static Map<String, Object> point(double lat, double lng) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("lat", String.format("%.6f", lat));
		p.put("lng", String.format("%.6f", lng));
		return p;
	}
}
