/*
 * Stand-in server for the app's backend: GoService/UserAppraise {userid, id}, the user's rating of
 * a bus line (LineEvaluteResponse): isAppraise 0 never rated, 1 rated in an earlier month (may rate
 * again), 2 rated this month, with that rating's stars, time and tags.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserAppraise implements Endpoint {

	private final Data data;

	UserAppraise(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		JSONObject line = District.busLine(data, request.required("id"));
		if (line == null) {
			throw new Refused(Status.NOT_FOUND, "线路不存在");
		}
		District d = District.of(data);
		JSONObject last = lastRating(d, request.param("userid"), line.getString("lineId"));
		Map<String, Object> answer = Status.ok();
		List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
		if (last == null) {
			answer.put("isAppraise", 0);
		} else if (!sameMonth(last.getString("time"), Util.requestTime(request))) {
			answer.put("isAppraise", 1);
		} else {
			answer.put("isAppraise", 2);
			Map<String, Object> appraise = new LinkedHashMap<String, Object>();
			appraise.put("starsNum", String.valueOf(last.getIntValue("stars")));
			appraise.put("voteTime", last.getString("time"));
			answer.put("userAppraise", appraise);
			for (String id : last.getString("tags").split(",")) {
				JSONObject tag = d.tag(id);
				if (tag != null) {
					tags.add(District.tagBean(tag));
				}
			}
		}
		answer.put("listTag", tags);
		return answer;
	}

	/** The user's latest rating of the line, or null. */
	static JSONObject lastRating(District d, String uid, String lineId) {
		JSONObject last = null;
		for (JSONObject a : d.appraisalsOf(lineId)) {
			if (a.getString("uid").equals(uid) && (last == null || a.getString("time").compareTo(last.getString("time")) >= 0)) {
				last = a;
			}
		}
		return last;
	}

	static boolean sameMonth(String time, Date when) {
		return time.substring(0, 7).equals(District.format(when).substring(0, 7));
	}
}
