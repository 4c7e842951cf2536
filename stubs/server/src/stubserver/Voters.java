/*
 * Stand-in server for the app's backend: GoService/Voters {uid, lon, lat, ps, pi}, the latest
 * votes, newest first, a page at a time (VotePeopleResponse.Voters): who voted for which plan,
 * and how far from the asker (metres) the voter was.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Voters implements Endpoint {

	private final Data data;

	Voters(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int size = request.requiredInt("ps");
		int index = request.requiredInt("pi");
		District d = District.of(data);
		List<JSONObject> all;
		synchronized (d.voters) {
			all = new ArrayList<JSONObject>(d.voters);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject v : District.page(District.newestFirst(all), size, index)) {
			JSONObject p = d.profile(v.getString("uid"));
			JSONObject vote = d.vote(v.getIntValue("line"));
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("UID", v.getString("uid"));
			bean.put("UName", p.getString("NickName"));
			bean.put("Gender", p.getString("Sex"));
			bean.put("Logo", p.getString("Logo"));
			bean.put("VoteDate", v.getString("time"));
			bean.put("DOC", "赞成" + vote.getString("Title") + District.plan(vote, v.getIntValue("item")).getString("ItemName"));
			bean.put("DIST", vote.getString("Title"));
			bean.put("Distance", District.distance(request, v.getDoubleValue("lat"), v.getDoubleValue("lng")));
			bean.put("Open", v.getIntValue("open"));
			list.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("Voters", list);
		return answer;
	}
}
