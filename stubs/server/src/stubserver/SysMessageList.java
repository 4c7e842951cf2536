/*
 * Stand-in server for the app's backend: BashiGoService/SysMessageList {uid, pi, ps}, the system
 * messages a user sees (bashi.bean.SystemMessageResponse: SysMsgList of GroupTime and
 * SysMsgModelList[MID, Title, Summary, ImgUrl, LinkUrl, AddTime]), grouped by day, newest first,
 * ps days a page. Messages sent after the request time and those the user deleted are left out;
 * uid "0" (not logged in) sees them all.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SysMessageList implements Endpoint {

	private final Data data;

	SysMessageList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String uid = request.required("uid");
		if (!"0".equals(uid)) {
			Users.of(data).require(request, "uid");
		}
		int pi = request.requiredInt("pi");
		int ps = request.requiredInt("ps");
		if (pi < 1 || ps < 1) {
			throw new Refused(Status.BAD_PARAM, "参数pi或ps格式错误");
		}
		Map<String, List<Map<String, Object>>> days = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (JSONObject m : Personal.of(data).systemMessages(uid, Util.requestTime(request))) {
			String day = m.getString("AddTime").substring(0, 10);
			if (!days.containsKey(day)) {
				days.put(day, new ArrayList<Map<String, Object>>());
			}
			Map<String, Object> bean = new LinkedHashMap<String, Object>(m);
			bean.put("ImgUrl", Util.link(request, m.getString("ImgUrl")));
			days.get(day).add(bean);
		}
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		int i = 0;
		for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
			if (i++ >= (pi - 1) * ps && groups.size() < ps) {
				Map<String, Object> group = new LinkedHashMap<String, Object>();
				group.put("GroupTime", e.getKey());
				group.put("SysMsgModelList", e.getValue());
				groups.add(group);
			}
		}
		Map<String, Object> answer = Status.ok();
		answer.put("SysMsgList", groups);
		return answer;
	}
}
