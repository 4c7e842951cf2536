/*
 * Stand-in server for the app's backend: GoService/GetStarBusList {pageindex, pagesize}, the bus
 * lines ranked by their average rating, then by the number of ratings, a page at a time
 * (StarBusListResponse.ListStarBus).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GetStarBusList implements Endpoint {

	private final Data data;

	GetStarBusList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int index = request.requiredInt("pageindex");
		int size = request.requiredInt("pagesize");
		District d = District.of(data);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (JSONObject line : data.busLines.values()) {
			all.add(d.starBus(line));
		}
		Collections.sort(all, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Double.compare(Double.parseDouble((String) b.get("Score")), Double.parseDouble((String) a.get("Score")));
				return c != 0 ? c : Integer.parseInt((String) b.get("Number")) - Integer.parseInt((String) a.get("Number"));
			}
		});
		Map<String, Object> answer = Status.ok();
		answer.put("ListStarBus", District.page(all, size, index));
		return answer;
	}
}
