/*
 * Stand-in server for the app's backend: BashiGoService/GetInteractiveInfoList {pageIndex,
 * pageSize, queryType, v, time}, a page of a column of the older news list, newest first
 * (interactive.parser.InteractiveInfoResponse: pageIndex, pageCount, listData), with live
 * comment, praise and share counts; an unknown column type is refused with 104.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class GetInteractiveInfoList implements Endpoint {

	private final Data data;

	GetInteractiveInfoList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int pageIndex = request.requiredInt("pageIndex");
		int pageSize = request.requiredInt("pageSize");
		int type = request.requiredInt("queryType");
		JSONObject column = null;
		for (JSONObject c : Interactive.columns(data)) {
			if (c.getIntValue("type") == type) {
				column = c;
			}
		}
		if (column == null) {
			throw new Endpoint.Refused(Status.NOT_FOUND, "栏目不存在");
		}
		Discovery d = Discovery.of(data);
		List<JSONObject> all = Interactive.articles(d, column.getIntValue("markId"));
		List<JSONObject> page = Discovery.page(all, pageIndex, pageSize);
		Map<String, Object> answer = Status.ok();
		answer.put("pageIndex", pageIndex);
		answer.put("pageCount", (all.size() + pageSize - 1) / pageSize);
		answer.put("listData", Interactive.rows(request, d, page));
		return answer;
	}
}
