/*
 * Stand-in server for the app's backend: GoService/GetAppraiseUser {pageindex, pagesize, lon,
 * lat}, the latest line ratings, newest first, a page at a time
 * (EvaluatePeopleResponse.ListAppraiseUser): who rated which line, and how far from the asker
 * (metres) the rater was.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetAppraiseUser implements Endpoint {

	private final Data data;

	GetAppraiseUser(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int index = request.requiredInt("pageindex");
		int size = request.requiredInt("pagesize");
		District d = District.of(data);
		List<JSONObject> all;
		synchronized (d.appraisals) {
			all = new ArrayList<JSONObject>(d.appraisals);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject a : District.page(District.newestFirst(all), size, index)) {
			JSONObject p = d.profile(a.getString("uid"));
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("Userid", a.getString("uid"));
			bean.put("UserName", p.getString("NickName"));
			bean.put("Gender", p.getString("Sex"));
			bean.put("Logo", p.getString("Logo"));
			bean.put("Time", a.getString("time"));
			bean.put("Doc", "评价了" + District.busLine(data, a.getString("line")).getString("lineName") + " "
					+ a.getIntValue("stars") + "星");
			bean.put("Dis", District.distance(request, a.getDoubleValue("lat"), a.getDoubleValue("lng")));
			bean.put("IsOpen", a.getIntValue("open"));
			list.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("ListAppraiseUser", list);
		return answer;
	}
}
