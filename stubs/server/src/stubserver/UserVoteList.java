/*
 * Stand-in server for the app's backend: GoService/UserVoteList {uid}, the district's votes
 * (OpinionCollection): each with its state at the request time (1 open, 2 ended), its vote count
 * and its plans, each plan's share of the votes in percent and whether the user voted for it.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserVoteList implements Endpoint {

	private final Data data;

	UserVoteList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String uid = request.param("uid") == null ? "" : request.param("uid");
		District d = District.of(data);
		Date when = Util.requestTime(request);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object o : d.json.getJSONArray("votes")) {
			JSONObject vote = (JSONObject) o;
			int id = vote.getIntValue("ID");
			JSONObject mine = d.votedBy(uid, id);
			int total = 0;
			for (Object p : vote.getJSONArray("plans")) {
				total += d.votesFor(id, ((JSONObject) p).getIntValue("Id"));
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Object p : vote.getJSONArray("plans")) {
				JSONObject plan = (JSONObject) p;
				int item = plan.getIntValue("Id");
				Map<String, Object> child = new LinkedHashMap<String, Object>();
				child.put("ItemID", item);
				child.put("ItemName", plan.getString("ItemName"));
				child.put("VoteCount", total == 0 ? 0 : Math.round(d.votesFor(id, item) * 100f / total));
				child.put("IsVote", mine != null && mine.getIntValue("item") == item ? 1 : 0);
				items.add(child);
			}
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("ID", id);
			bean.put("Title", vote.getString("Title"));
			bean.put("BeginTime", vote.getString("BeginTime").substring(0, 10));
			bean.put("EndTime", vote.getString("EndTime").substring(0, 10));
			bean.put("LineState", District.lineState(vote, when));
			bean.put("TotalVoteCount", total);
			bean.put("ItemList", items);
			list.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
