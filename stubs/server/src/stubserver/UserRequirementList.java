/*
 * Stand-in server for the app's backend: GoService/UserRequirementList {uid, pagesize, pageindex},
 * everyone's travel demands, newest first, a page at a time (CommandPeopleResponse.listData).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserRequirementList implements Endpoint {

	private final Data data;

	UserRequirementList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int size = request.requiredInt("pagesize");
		int index = request.requiredInt("pageindex");
		District d = District.of(data);
		List<JSONObject> all;
		synchronized (d.requirements) {
			all = new ArrayList<JSONObject>(d.requirements);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject r : District.page(District.newestFirst(all), size, index)) {
			JSONObject p = d.profile(r.getString("userId"));
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("UserID", r.getString("userId"));
			bean.put("NickName", p.getString("NickName"));
			bean.put("Sex", p.getString("Sex"));
			bean.put("AvatarImg", p.getString("Logo"));
			bean.put("SubmitTime", r.getString("time"));
			bean.put("OriginName", r.getString("originName"));
			bean.put("DestinationName", r.getString("destinationName"));
			list.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
