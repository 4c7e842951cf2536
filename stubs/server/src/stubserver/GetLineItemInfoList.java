/*
 * Stand-in server for the app's backend: GoService/GetLineItemInfoList {userid, lineid}, the plans
 * of a vote (PlanData): each plan's name, description, number of votes, stations and the points of
 * its route (through its stations), and VotedId, the plan the user voted for (0 if none).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetLineItemInfoList implements Endpoint {

	private final Data data;

	GetLineItemInfoList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		District d = District.of(data);
		JSONObject vote = d.vote(request, "lineid");
		int id = vote.getIntValue("ID");
		String uid = request.param("userid") == null ? "" : request.param("userid");
		JSONObject mine = d.votedBy(uid, id);
		List<Map<String, Object>> plans = new ArrayList<Map<String, Object>>();
		for (Object o : vote.getJSONArray("plans")) {
			JSONObject plan = (JSONObject) o;
			List<Map<String, Object>> stations = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
			for (Object s : plan.getJSONArray("stations")) {
				JSONObject st = (JSONObject) s;
				Map<String, Object> station = new LinkedHashMap<String, Object>();
				station.put("Lat", st.getDoubleValue("Lat"));
				station.put("Lng", st.getDoubleValue("Lng"));
				station.put("StationName", st.getString("StationName"));
				stations.add(station);
				Map<String, Object> point = new LinkedHashMap<String, Object>();
				point.put("Lat", st.getDoubleValue("Lat"));
				point.put("Lng", st.getDoubleValue("Lng"));
				points.add(point);
			}
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("Id", plan.getIntValue("Id"));
			bean.put("ItemName", plan.getString("ItemName"));
			bean.put("Instruction", plan.getString("Instruction"));
			bean.put("VoteCount", d.votesFor(id, plan.getIntValue("Id")));
			bean.put("ListInflectionPoint", points);
			bean.put("ListStationInfo", stations);
			plans.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("VotedId", mine == null ? 0 : mine.getIntValue("item"));
		answer.put("listData", plans);
		return answer;
	}
}
