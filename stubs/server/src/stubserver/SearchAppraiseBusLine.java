/*
 * Stand-in server for the app's backend: GoService/SearchAppraiseBusLine {key}, the bus lines
 * whose name contains the key, with their ratings (StarBusListResponse.ListStarBus).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchAppraiseBusLine implements Endpoint {

	private final Data data;

	SearchAppraiseBusLine(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String key = request.required("key").trim();
		District d = District.of(data);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject line : data.busLines.values()) {
			if (line.getString("lineName").contains(key)) {
				list.add(d.starBus(line));
			}
		}
		Map<String, Object> answer = Status.ok();
		answer.put("ListStarBus", list);
		return answer;
	}
}
