/*
 * Stand-in server for the app's backend: GoService/SubmitAppraise {id, tagid, starnumber, userid,
 * lon, lat, isopen}, a user's rating of a bus line, once a month: status 101 and result 1 kept,
 * 2 already rated this month, 0 not kept (no such line, stars not 1 to 5, an unknown tag).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.Map;

public class SubmitAppraise implements Endpoint {

	private final Data data;

	SubmitAppraise(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String uid = request.required("userid");
		District d = District.of(data);
		JSONObject line = District.busLine(data, request.param("id"));
		String tagIds = request.param("tagid") == null ? "" : request.param("tagid");
		int stars;
		try {
			stars = Integer.parseInt(request.param("starnumber"));
		} catch (RuntimeException e) {
			stars = 0;
		}
		boolean tagsKnown = true;
		for (String id : tagIds.split(",")) {
			tagsKnown &= id.isEmpty() || d.tag(id) != null;
		}
		Date when = Util.requestTime(request);
		int result;
		synchronized (d.appraisals) {
			if (line == null || stars < 1 || stars > 5 || !tagsKnown) {
				result = 0;
			} else {
				JSONObject last = UserAppraise.lastRating(d, uid, line.getString("lineId"));
				if (last != null && UserAppraise.sameMonth(last.getString("time"), when)) {
					result = 2;
				} else {
					JSONObject a = new JSONObject(true);
					a.put("uid", uid);
					a.put("line", line.getString("lineId"));
					a.put("stars", stars);
					a.put("tags", tagIds);
					a.put("lat", number(request.param("lat")));
					a.put("lng", number(request.param("lon")));
					a.put("open", "1".equals(request.param("isopen")) ? 1 : 0);
					a.put("time", District.format(when));
					d.appraisals.add(a);
					result = 1;
				}
			}
		}
		Map<String, Object> answer = Status.ok();
		answer.put("result", result);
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
