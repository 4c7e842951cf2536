/*
 * Stand-in server for the app's backend: GoService/Suggestion {uid}, the user's own suggestions
 * (MySuggestionTianFu.SuggestList), newest first: the travel demands sent (SuggestionType 0, with
 * the reply when there is one) and the votes given (SuggestionType 1: the vote, the plan's first
 * and last station and the plan voted for).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Suggestion implements Endpoint {

	private final Data data;

	Suggestion(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String uid = request.required("uid");
		District d = District.of(data);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (d.requirements) {
			for (JSONObject r : d.requirements) {
				if (!r.getString("userId").equals(uid)) {
					continue;
				}
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("SuggestionType", 0);
				bean.put("TypeDesc", "出行诉求");
				bean.put("SubmitTime", r.getString("time"));
				bean.put("Home", r.getString("originName"));
				bean.put("HomeLo", r.getString("oLongitude"));
				bean.put("HomeLa", r.getString("oLatitude"));
				bean.put("Target", r.getString("destinationName"));
				bean.put("TargetLo", r.getString("dLongitude"));
				bean.put("TargetLa", r.getString("dLatitude"));
				bean.put("Suggestion", r.getString("userSuggestion"));
				bean.put("Replay", r.getString("reply"));
				bean.put("ReplayTime", r.getString("replyTime"));
				list.add(bean);
			}
		}
		synchronized (d.voters) {
			for (JSONObject v : d.voters) {
				if (!v.getString("uid").equals(uid)) {
					continue;
				}
				JSONObject vote = d.vote(v.getIntValue("line"));
				JSONObject plan = District.plan(vote, v.getIntValue("item"));
				JSONArray stations = plan.getJSONArray("stations");
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("SuggestionType", 1);
				bean.put("TypeDesc", "线路建议");
				bean.put("SubmitTime", v.getString("time"));
				bean.put("LineTitle", vote.getString("Title"));
				bean.put("StartStation", stations.getJSONObject(0).getString("StationName"));
				bean.put("EndStation", stations.getJSONObject(stations.size() - 1).getString("StationName"));
				bean.put("PlanName", "赞成" + plan.getString("ItemName"));
				list.add(bean);
			}
		}
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return ((String) b.get("SubmitTime")).compareTo((String) a.get("SubmitTime"));
			}
		});
		Map<String, Object> answer = Status.ok();
		answer.put("SuggestList", list);
		return answer;
	}
}
