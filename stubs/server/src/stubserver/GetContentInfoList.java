/*
 * Stand-in server for the app's backend: BashiGoService/GetContentInfoList {pageindex, pagesize,
 * markid, moduletype}, a page of the ride-and-look contents of a module, newest first, all labels
 * for markid 0 (bashi.bean.RidingLookListResponse: listData), with live comment, praise, share
 * and read counts.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetContentInfoList implements Endpoint {

	private final Data data;

	GetContentInfoList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int pageIndex = request.requiredInt("pageindex");
		int pageSize = request.requiredInt("pagesize");
		int markId = request.requiredInt("markid");
		int module = request.requiredInt("moduletype");
		Discovery d = Discovery.of(data);
		List<JSONObject> matching = new ArrayList<JSONObject>();
		for (JSONObject c : d.list("contents")) {
			if (c.getIntValue("ModuleType") == module && (markId == 0 || c.getIntValue("MarkID") == markId)) {
				matching.add(c);
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject c : Discovery.page(matching, pageIndex, pageSize)) {
			list.add(d.contentRow(request, c));
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
