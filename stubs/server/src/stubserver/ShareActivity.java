/*
 * Stand-in server for the app's backend: BashiGoService/ShareActivity {id}, a bus activity of
 * data/discovery.json "activities" was shared (bashi.bean.BaseResponse; count: its shares so far).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class ShareActivity implements Endpoint {

	private final Data data;

	ShareActivity(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String id = request.required("id");
		Discovery d = Discovery.of(data);
		for (JSONObject a : d.list("activities")) {
			if (id.equals(a.getString("id"))) {
				Map<String, Object> answer = Status.ok();
				answer.put("count", d.increment("activity|" + id));
				return answer;
			}
		}
		throw new Refused(Status.NOT_FOUND, "活动不存在");
	}
}
