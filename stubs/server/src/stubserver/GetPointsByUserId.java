/*
 * Stand-in server for the app's backend: BashiGoService/getPointsByUserId {userid}, a user's points,
 * level, flowers and sign-in state on the request's day (PointsBeanResponse).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.Map;

public class GetPointsByUserId implements Endpoint {

	private final Data data;

	GetPointsByUserId(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users users = Users.of(data);
		Users.User u = users.require(request, "userid");
		Date when = Util.requestTime(request);
		JSONObject rules = Points.rules(data);
		Map<String, Object> answer = Status.ok();
		synchronized (u) {
			boolean signed = Points.signedOn(u, when);
			int series = Points.series(u, when);
			boolean task = false;
			for (Object o : rules.getJSONArray("tasks")) {
				JSONObject t = (JSONObject) o;
				task |= Points.finished(u, t, when) && !u.claimed.contains(Points.taskClaim(t, when));
			}
			answer.put("currentPoints", u.points);
			answer.put("currentLevel", users.levelOf(u));
			answer.put("isSign", signed ? 1 : 0);
			answer.put("seriesSignNumber", series);
			answer.put("bonusPoints", Points.signReward(data, signed ? series : series + 1));
			answer.put("nextSignPoints", Points.signReward(data, signed ? series + 1 : series + 2));
			answer.put("purple", u.flowers[0]);
			answer.put("blue", u.flowers[1]);
			answer.put("red", u.flowers[2]);
			answer.put("green", u.flowers[3]);
			answer.put("lotteryId", "");
			answer.put("actionUrl", "");
			answer.put("isHasTask", task ? 1 : 0);
			answer.put("isHasLottery", u.points >= rules.getIntValue("lotteryPoints") ? 1 : 0);
			answer.put("taskInstruction", rules.getString("taskInstruction"));
			answer.put("lotteryInstruction", rules.getString("lotteryInstruction"));
		}
		return answer;
	}
}
