/*
 * Stand-in server for the app's backend: BashiGoService/GetBusLinesByGpsNum {gpsnum}, the bus
 * lines (each direction that can be boarded there) at the station with that gps number, for the
 * older "my collections" station list (MyCollectStationResponse: lineList of LineBean with
 * lineName, lineType, start and end station, first and last bus, ringBus, sheQuBus).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetBusLinesByGpsNum implements Endpoint {

	private final Data data;

	GetBusLinesByGpsNum(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String gps = request.required("gpsnum");
		Data.Stop stop = Transit.busStop(data, gps);
		if (stop == null) {
			throw new Refused(Status.NOT_FOUND, "没有找到站点“" + gps + "”");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Data.Route r : Transit.busRoutesAt(data, stop.name)) {
			String first = r.stops.get(0).name;
			String last = r.stops.get(r.stops.size() - 1).name;
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("lineName", Transit.bare(r.lineName));
			line.put("lineType", Transit.lineType(r));
			line.put("startStation", first);
			line.put("endStation", last);
			line.put("startTime", r.firstTime);
			line.put("endTime", r.lastTime);
			line.put("ringBus", first.equals(last) ? "1" : "0");
			line.put("sheQuBus", "0");
			list.add(line);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("lineList", list);
		return answer;
	}
}
