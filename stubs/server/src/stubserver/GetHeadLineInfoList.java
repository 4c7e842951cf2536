/*
 * Stand-in server for the app's backend: BashiGoService/GetHeadLineInfoList {v, time}, the
 * headlines of the older news list's banner (interactive.parser.InteractiveInfoResponse:
 * listData): the newest articles that have a picture, as many as data/interactive.json
 * "headLines" says.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetHeadLineInfoList implements Endpoint {

	private final Data data;

	GetHeadLineInfoList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Discovery d = Discovery.of(data);
		List<JSONObject> pictured = new ArrayList<JSONObject>();
		for (JSONObject c : Interactive.articles(d, 0)) {
			if (c.getString("CoverImg") != null && !c.getString("CoverImg").isEmpty()) {
				pictured.add(c);
			}
		}
		int count = Interactive.file(data).getIntValue("headLines");
		Map<String, Object> answer = Status.ok();
		answer.put("listData", Interactive.rows(request, d, Discovery.page(pictured, 1, count)));
		return answer;
	}
}
