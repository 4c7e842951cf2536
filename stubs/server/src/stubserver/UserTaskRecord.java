/*
 * Stand-in server for the app's backend: BashiGoService/UserTaskRecord {userid, taskid}, records
 * that the user did a task the app reports itself (rating, sharing, feedback) this month
 * (BaseResponse).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

public class UserTaskRecord implements Endpoint {

	private final Data data;

	UserTaskRecord(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User u = Users.of(data).require(request, "userid");
		JSONObject task = Points.task(data, request.requiredInt("taskid"));
		if (task == null) {
			throw new Refused(Status.NOT_FOUND, "没有这个任务");
		}
		int rule = task.getIntValue("taskRule");
		if (rule < 2 || rule > 4) {
			throw new Refused(Status.BAD_PARAM, "这个任务不需要记录");
		}
		Date when = Util.requestTime(request);
		synchronized (u) {
			u.done.add(task.getIntValue("taskId") + ":" + Points.month(when));
		}
		return Status.ok();
	}
}
