/*
 * Stand-in server for the app's backend: BashiGoService/GetMusicRecords {pageindex, pagesize}, a
 * page of the one-listen songs, newest first (bashi.bean.RidingLookListResponse: listData of Id,
 * MarkID 1, MusicName, CoverImg).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetMusicRecords implements Endpoint {

	private final Data data;

	GetMusicRecords(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		List<JSONObject> page = Discovery.page(Discovery.of(data).list("music"), request.requiredInt("pageindex"),
				request.requiredInt("pagesize"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject m : page) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Id", m.getIntValue("Id"));
			row.put("MarkID", 1);
			row.put("MusicName", m.getString("MusicName"));
			row.put("CoverImg", Util.link(request, m.getString("ImageUrl")));
			list.add(row);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
