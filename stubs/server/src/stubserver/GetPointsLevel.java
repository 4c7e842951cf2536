/*
 * Stand-in server for the app's backend: BashiGoService/getPointsLevel {userid}, a user's points
 * tasks and levels with what is finished and claimed (PointsLevelBean: pointList, levelList,
 * totalSignNumber, countForNextLevel).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetPointsLevel implements Endpoint {

	private final Data data;

	GetPointsLevel(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User u = Users.of(data).require(request, "userid");
		Date when = Util.requestTime(request);
		JSONObject rules = Points.rules(data);
		List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> levels = new ArrayList<Map<String, Object>>();
		int next = 0;
		synchronized (u) {
			for (Object o : rules.getJSONArray("tasks")) {
				JSONObject t = (JSONObject) o;
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("taskId", t.getIntValue("taskId"));
				bean.put("taskName", t.getString("taskName"));
				bean.put("bonusPoints", t.getIntValue("bonusPoints"));
				bean.put("taskRule", t.getIntValue("taskRule"));
				bean.put("isFinishedTask", Points.finished(u, t, when) ? 1 : 0);
				bean.put("isGetPoints", u.claimed.contains(Points.taskClaim(t, when)) ? 1 : 0);
				tasks.add(bean);
			}
			for (Object o : rules.getJSONArray("levels")) {
				JSONObject l = (JSONObject) o;
				boolean reached = u.signTotal >= l.getIntValue("signCount");
				if (!reached && next == 0) {
					next = l.getIntValue("signCount") - u.signTotal;
				}
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("levelId", l.getIntValue("levelId"));
				bean.put("leveNumber", l.getIntValue("levelId"));
				bean.put("signCount", l.getIntValue("signCount"));
				bean.put("rankReward", l.getIntValue("rankReward"));
				bean.put("isFinishedLevel", reached ? 1 : 0);
				bean.put("isGetLevelPoints", u.claimed.contains(Points.levelClaim(l)) ? 1 : 0);
				levels.add(bean);
			}
		}
		Map<String, Object> answer = Status.ok();
		answer.put("totalSignNumber", u.signTotal);
		answer.put("countForNextLevel", next);
		answer.put("pointList", tasks);
		answer.put("levelList", levels);
		return answer;
	}
}
