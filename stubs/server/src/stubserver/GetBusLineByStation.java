/*
 * Stand-in server for the app's backend: TransitService/GetBusLineByStation {station}, the bus
 * lines (each direction that can be boarded there) at a station of that name
 * (StationLinesResponse: list of busline, type, endstation, gpsnumber of the station on that line).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetBusLineByStation implements Endpoint {

	private final Data data;

	GetBusLineByStation(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		return answer(data, request.required("station"));
	}

	static Map<String, Object> answer(Data data, String station) throws Refused {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Data.Route r : Transit.busRoutesAt(data, station)) {
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("busline", r.lineName);
			line.put("type", Transit.lineType(r));
			line.put("endstation", r.stops.get(r.stops.size() - 1).name);
			line.put("gpsnumber", Transit.stopNamed(r, station).gpsNumber);
			list.add(line);
		}
		if (list.isEmpty()) {
			throw new Refused(Status.NOT_FOUND, "没有找到站点“" + station + "”");
		}
		Map<String, Object> answer = Status.ok();
		answer.put("list", list);
		return answer;
	}
}
