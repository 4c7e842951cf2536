/*
 * Stand-in server for the app's backend: TransitService/GetBusLineDetailAndMetroLine {busline,
 * linetype, userid}, one direction of a bus line (ElectronLineDetailsBean): its ends and times,
 * the stations in order with gps number, coordinates and the metro lines there ("name#colour,..."),
 * whether userid collected it (isFaved 1/0, 3 for userid "0" = not logged in), whether it runs now
 * and the line's change notice when the data has one. A linetype other than 2 means direction 1.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetBusLineDetailAndMetroLine implements Endpoint {

	private final Data data;

	GetBusLineDetailAndMetroLine(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String name = request.required("busline");
		String userId = request.required("userid");
		Data.Route r = Transit.busRoute(data, name, "2".equals(request.param("linetype")) ? 2 : 1);
		if (r == null) {
			throw new Refused(Status.NOT_FOUND, "没有找到线路“" + name + "”");
		}
		List<Map<String, Object>> stations = new ArrayList<Map<String, Object>>();
		for (Data.Stop s : r.stops) {
			Map<String, Object> st = new LinkedHashMap<String, Object>();
			st.put("station", s.name);
			st.put("gpsnumber", s.gpsNumber);
			st.put("lat", String.valueOf(s.lat));
			st.put("lon", String.valueOf(s.lng));
			st.put("MetroLine", Transit.metroTags(data, s.name));
			stations.add(st);
		}
		int t = Transit.now(request);
		Map<String, Object> answer = Status.ok();
		answer.put("beginstation", r.stops.get(0).name);
		answer.put("endstation", r.stops.get(r.stops.size() - 1).name);
		answer.put("begintime", r.firstTime);
		answer.put("endtime", r.lastTime);
		answer.put("linetype", Transit.lineType(r));
		answer.put("isFaved", "0".equals(userId) ? 3
				: Transit.collection(data, userId, r.lineName, Transit.lineType(r)) != null ? 1 : 0);
		answer.put("isRuntime", t >= Transit.seconds(r.firstTime) && t <= Transit.seconds(r.lastTime) ? 1 : 0);
		answer.put("list", stations);
		JSONObject notice = data.busLines.get(r.lineId).getJSONObject("changeNotice");
		if (notice != null) {
			Map<String, Object> n = new LinkedHashMap<String, Object>();
			n.put("title", notice.getString("title"));
			n.put("content", notice.getString("content"));
			n.put("url", Util.link(request, notice.getString("url")));
			answer.put("changeNotice", n);
		}
		return answer;
	}
}
