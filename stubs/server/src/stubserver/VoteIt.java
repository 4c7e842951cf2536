/*
 * Stand-in server for the app's backend: GoService/VoteIt {uid, line, item, lon, lat, open}, a
 * user's vote for a plan (PlanData's status): 101 counted; 922 the user has voted on this line
 * already (ID the plan voted for); 100 the vote has ended or has no such plan.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.Map;

public class VoteIt implements Endpoint {

	static final int ALREADY_VOTED = 922;
	static final int NOT_COUNTED = 100;

	private final Data data;

	VoteIt(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String uid = request.required("uid");
		District d = District.of(data);
		JSONObject vote = d.vote(request, "line");
		int line = vote.getIntValue("ID");
		int item = request.requiredInt("item");
		Date when = Util.requestTime(request);
		if (District.plan(vote, item) == null) {
			return Status.error(NOT_COUNTED, "方案不存在");
		}
		if (District.lineState(vote, when) != 1) {
			return Status.error(NOT_COUNTED, "投票已结束");
		}
		synchronized (d.voters) {
			JSONObject mine = d.votedBy(uid, line);
			if (mine != null) {
				Map<String, Object> answer = Status.error(ALREADY_VOTED, "您已投过一次票！");
				answer.put("ID", mine.getIntValue("item"));
				return answer;
			}
			JSONObject v = new JSONObject(true);
			v.put("uid", uid);
			v.put("line", line);
			v.put("item", item);
			v.put("lat", number(request.param("lat")));
			v.put("lng", number(request.param("lon")));
			v.put("open", "1".equals(request.param("open")) ? 1 : 0);
			v.put("time", District.format(when));
			d.voters.add(v);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("resultdes", "投票成功");
		answer.put("ID", item);
		return answer;
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
