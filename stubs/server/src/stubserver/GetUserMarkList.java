/*
 * Stand-in server for the app's backend: BashiGoService/GetUserMarkList {userid}, the special
 * labels of data/users.json with the user's own marked (SpecialLableResponse: listData of id,
 * markName, isSelected 0/1).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetUserMarkList implements Endpoint {

	private final Data data;

	GetUserMarkList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users users = Users.of(data);
		Users.User u = users.require(request, "userid");
		List<String> own;
		synchronized (u) {
			own = Arrays.asList(u.userMark.split(","));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object o : users.marks()) {
			JSONObject m = (JSONObject) o;
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("id", m.getString("id"));
			bean.put("markName", m.getString("markName"));
			bean.put("isSelected", own.contains(m.getString("id")) ? 1 : 0);
			list.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
