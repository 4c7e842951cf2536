/*
 * Stand-in server for the app's backend: TransitService/GetMetroLineListByLineName {line}, a metro
 * line's colour and, per direction, its ends and first/last train (MetroEntry: ColorValue,
 * MetroLine of LineN, BeginStation, EndStation, BeginTime, EndTime).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetMetroLineListByLineName implements Endpoint {

	private final Data data;

	GetMetroLineListByLineName(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String name = request.required("line");
		List<Data.Route> routes = Transit.metroRoutes(data, name);
		if (routes.isEmpty()) {
			throw new Refused(Status.NOT_FOUND, "没有找到地铁线路“" + name + "”");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Data.Route r : routes) {
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("LineN", r.lineName);
			e.put("BeginStation", r.stops.get(0).name);
			e.put("EndStation", r.stops.get(r.stops.size() - 1).name);
			e.put("BeginTime", r.firstTime);
			e.put("EndTime", r.lastTime);
			list.add(e);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("ColorValue", routes.get(0).color);
		answer.put("MetroLine", list);
		return answer;
	}
}
