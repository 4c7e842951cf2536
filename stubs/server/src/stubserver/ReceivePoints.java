/*
 * Stand-in server for the app's backend: BashiGoService/ReceivePoints {userid, points, taskid,
 * useractionid: 1 a task's reward (once a month), 3 a level's reward (taskid = levelId, once)},
 * adds a finished task's or reached level's points of data/points.json to the user (BaseResponse).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

public class ReceivePoints implements Endpoint {

	private final Data data;

	ReceivePoints(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User u = Users.of(data).require(request, "userid");
		int id = request.requiredInt("taskid");
		String action = request.required("useractionid");
		Date when = Util.requestTime(request);
		synchronized (u) {
			String claim;
			int points;
			if ("1".equals(action)) {
				JSONObject task = Points.task(data, id);
				if (task == null) {
					throw new Refused(Status.NOT_FOUND, "没有这个任务");
				}
				if (!Points.finished(u, task, when)) {
					throw new Refused(Users.DENIED, "任务还未完成");
				}
				claim = Points.taskClaim(task, when);
				points = task.getIntValue("bonusPoints");
			} else if ("3".equals(action)) {
				JSONObject level = Points.level(data, id);
				if (level == null) {
					throw new Refused(Status.NOT_FOUND, "没有这个等级");
				}
				if (u.signTotal < level.getIntValue("signCount")) {
					throw new Refused(Users.DENIED, "还未达到该等级");
				}
				claim = Points.levelClaim(level);
				points = level.getIntValue("rankReward");
			} else {
				throw new Refused(Status.BAD_PARAM, "参数useractionid格式错误");
			}
			if (!u.claimed.add(claim)) {
				throw new Refused(Users.DENIED, "已经领取过了");
			}
			u.points += points;
		}
		return Status.ok();
	}
}
