/*
 * Stand-in server for the app's backend: GoService/Vote {uid}, the district home's summary
 * (NewDistrictMainVoteResponse): the tiles' texts and counts (open votes, votes given, travel
 * demands, line ratings, the user's own demands and votes, publicity notices), the banners and the
 * page's read count, which each request raises by one.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Vote implements Endpoint {

	private final Data data;

	Vote(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String uid = request.param("uid") == null ? "" : request.param("uid");
		District d = District.of(data);
		Date when = Util.requestTime(request);
		int open = 0;
		for (Object o : d.json.getJSONArray("votes")) {
			if (District.lineState((JSONObject) o, when) == 1) {
				open++;
			}
		}
		int mine = 0;
		synchronized (d.voters) {
			for (JSONObject v : d.voters) {
				mine += v.getString("uid").equals(uid) ? 1 : 0;
			}
		}
		int needs;
		synchronized (d.requirements) {
			needs = d.requirements.size();
			for (JSONObject r : d.requirements) {
				mine += r.getString("userId").equals(uid) ? 1 : 0;
			}
		}
		Set<String> ratedLines = new HashSet<String>();
		int appraisals;
		synchronized (d.appraisals) {
			appraisals = d.appraisals.size();
			for (JSONObject a : d.appraisals) {
				ratedLines.add(a.getString("line"));
			}
		}
		List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
		for (Object o : d.json.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("ID", b.getString("ID"));
			bean.put("Title", b.getString("Title"));
			bean.put("ImageURL", Util.link(request, b.getString("ImageURL")));
			bean.put("BigImageURL", Util.link(request, b.getString("BigImageURL")));
			bean.put("LinkURL", b.getString("LinkURL"));
			banners.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("Citizen", open + "项线路方案正在投票");
		answer.put("Desc", "已收到" + needs + "条出行需求");
		answer.put("VoteNum", d.voters.size());
		answer.put("NeedNum", needs);
		answer.put("AppraiseNum", appraisals);
		answer.put("StarDes", ratedLines.size() + "条线路参与评价");
		answer.put("SuggestForMe", mine);
		answer.put("NoticeNum", d.json.getJSONArray("notices").size());
		answer.put("ReadNum", String.valueOf(d.reads.incrementAndGet()));
		answer.put("Banners", banners);
		return answer;
	}
}
