/*
 * Stand-in server for the app's backend: BashiGoService/GetDrawRecords {pageindex, pagesize}, a
 * page of the one-draw pictures, newest first (bashi.bean.RidingLookListResponse: listData of Id,
 * MarkID 2, DrawName, CoverImg).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetDrawRecords implements Endpoint {

	private final Data data;

	GetDrawRecords(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		List<JSONObject> page = Discovery.page(Discovery.of(data).list("draws"), request.requiredInt("pageindex"),
				request.requiredInt("pagesize"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject m : page) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Id", m.getIntValue("Id"));
			row.put("MarkID", 2);
			row.put("DrawName", m.getString("DrawName"));
			row.put("CoverImg", Util.link(request, m.getString("CoverImg")));
			list.add(row);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
