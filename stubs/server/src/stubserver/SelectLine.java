/*
 * Stand-in server for the app's backend: BusService/selectLine {lineName}, the bus lines whose name
 * holds the text, each direction apart (SearchLine: dataList of lineName, linetype, startTime,
 * endTime, startStation, endStation).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectLine implements Endpoint {

	private final Data data;

	SelectLine(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String key = Transit.bare(request.required("lineName"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Data.Route r : data.routes) {
			if (r.subway || !Transit.bare(r.lineName).contains(key)) {
				continue;
			}
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("lineName", r.lineName);
			line.put("linetype", Transit.lineType(r));
			line.put("startTime", r.firstTime);
			line.put("endTime", r.lastTime);
			line.put("startStation", r.stops.get(0).name);
			line.put("endStation", r.stops.get(r.stops.size() - 1).name);
			list.add(line);
		}
		if (list.isEmpty()) {
			throw new Refused(Status.NOT_FOUND, "没有找到线路“" + key + "”");
		}
		Map<String, Object> answer = Status.ok();
		answer.put("dataList", list);
		return answer;
	}
}
