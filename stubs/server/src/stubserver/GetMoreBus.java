/*
 * Stand-in server for the app's backend: TransitService/GetMoreBus {line, gpsnumber, type}, every
 * bus coming to a station, nearest first (MoreBusInfoResponse: list of busno, number, dis,
 * lastBus). extcode 3 when the first one stands at the station, 4 when it is on its way, 1 waiting
 * to depart and 2 finished for the day when none is coming.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetMoreBus implements Endpoint {

	private final Data data;

	GetMoreBus(Data data) {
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
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Transit.Bus b : Transit.coming(data, r, s, t)) {
			Map<String, Object> bus = new LinkedHashMap<String, Object>();
			bus.put("busno", Transit.plate(r, b));
			bus.put("number", Transit.stopsAway(b, s));
			bus.put("dis", Transit.disText(Transit.metresTo(r, b, s)));
			bus.put("lastBus", b.lastBus ? 1 : 0);
			list.add(bus);
		}
		Map<String, Object> answer = Status.ok();
		if (list.isEmpty()) {
			answer.put("extcode", Transit.noBusCode(data, r, t));
		} else {
			answer.put("extcode", (Integer) list.get(0).get("number") == 0 ? Transit.AT_STOP : Transit.COUNT);
		}
		answer.put("list", list);
		return answer;
	}
}
