/*
 * Stand-in server for the app's backend: TransitService/GetMetroStationInfoResult {name}, a metro
 * station's exits, joined over the lines that stop there (MetroLineDetailsMapExitResponse:
 * StationName, ExitCount, List of SysID, ExitName, DetailList of DetailTitle, DetailID).
 * "天府广场站" and "天府广场" name the same station.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetMetroStationInfoResult implements Endpoint {

	private final Data data;

	GetMetroStationInfoResult(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String name = request.required("name").trim().replaceFirst("(地铁站|站)$", "");
		Map<String, Map<String, Object>> exits = new LinkedHashMap<String, Map<String, Object>>();
		boolean found = false;
		for (Data.Route r : data.routes) {
			if (!r.subway) {
				continue;
			}
			for (Data.Stop s : r.stops) {
				if (!s.name.equals(name)) {
					continue;
				}
				found = true;
				for (JSONObject e : s.exits) {
					String exit = e.getString("name");
					if (!exits.containsKey(exit)) {
						Map<String, Object> detail = new LinkedHashMap<String, Object>();
						detail.put("DetailTitle", e.getString("description"));
						detail.put("DetailID", exits.size() + 1);
						List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
						details.add(detail);
						Map<String, Object> x = new LinkedHashMap<String, Object>();
						x.put("SysID", exits.size() + 1);
						x.put("ExitName", exit);
						x.put("DetailList", details);
						exits.put(exit, x);
					}
				}
			}
		}
		if (!found) {
			throw new Refused(Status.NOT_FOUND, "没有找到地铁站“" + name + "”");
		}
		Map<String, Object> answer = Status.ok();
		answer.put("StationName", name);
		answer.put("ExitCount", exits.size());
		answer.put("List", new ArrayList<Map<String, Object>>(exits.values()));
		return answer;
	}
}
