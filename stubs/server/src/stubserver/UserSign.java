/*
 * Stand-in server for the app's backend: BashiGoService/UserSign {userid, points, seriesignnumber},
 * the daily sign-in on the request's day (BaseResponse). The reward is the server's own, by the
 * days signed in a row (data/points.json signPoints); a second sign-in the same day is refused.
 */
package stubserver;

import java.util.Date;
import java.util.Map;

public class UserSign implements Endpoint {

	private final Data data;

	UserSign(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User u = Users.of(data).require(request, "userid");
		Date when = Util.requestTime(request);
		int reward;
		synchronized (u) {
			if (Points.signedOn(u, when)) {
				throw new Refused(Users.DENIED, "今日已签到");
			}
			u.signSeries = Points.series(u, when) + 1;
			u.signTotal++;
			u.lastSignDay = Points.day(when);
			reward = Points.signReward(data, u.signSeries);
			u.points += reward;
		}
		Map<String, Object> answer = Status.ok();
		answer.put("resultdes", "签到成功，获得" + reward + "积分");
		return answer;
	}
}
