/*
 * Stand-in server for the app's backend: BashiGoService/GetJiChangBusLineListResult, the airport
 * lines (bashi.bean.AirportLineResponse): for each line of data/discovery.json "airport" its
 * outbound direction (LineType 2, to the airport) and its inbound one (LineType 1, the same
 * stations the other way), with times and price, tab DisPlayNumber; InfoList the notes.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetJiChangBusLineListResult implements Endpoint {

	private final Data data;

	GetJiChangBusLineListResult(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		JSONObject airport = Discovery.of(data).json.getJSONObject("airport");
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Object o : airport.getJSONArray("lines")) {
			JSONObject line = (JSONObject) o;
			List<String> stations = line.getJSONArray("outbound").toJavaList(String.class);
			lines.add(direction(line, 2, line.getJSONArray("outTimes"), stations));
			List<String> back = new ArrayList<String>(stations);
			Collections.reverse(back);
			lines.add(direction(line, 1, line.getJSONArray("inTimes"), back));
		}
		List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
		for (Object o : airport.getJSONArray("info")) {
			Map<String, Object> i = new LinkedHashMap<String, Object>();
			i.put("Info", o);
			info.add(i);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("LineList", lines);
		answer.put("InfoList", info);
		return answer;
	}

	private static Map<String, Object> direction(JSONObject line, int lineType, JSONArray times, List<String> stations) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("BusNumbern", line.getString("BusNumbern"));
		bean.put("LineType", lineType);
		bean.put("DisPlayNumber", line.getIntValue("DisPlayNumber"));
		bean.put("BeginTime", times.getString(0));
		bean.put("EndTime", times.getString(1));
		bean.put("Price", line.getString("Price"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String s : stations) {
			Map<String, Object> station = new LinkedHashMap<String, Object>();
			station.put("Station", s);
			list.add(station);
		}
		bean.put("StationList", list);
		return bean;
	}
}
