/*
 * Stand-in server for the app's backend: GoService/AddUserRequirment {data}, a travel demand
 * (data is NewDistrictTravelDemandBean as JSON: userId, originName, oLatitude, oLongitude,
 * destinationName, dLatitude, dLongitude, userSuggestion), kept with the request time.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class AddUserRequirment implements Endpoint {

	private final Data data;

	AddUserRequirment(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		JSONObject demand;
		try {
			demand = JSON.parseObject(request.required("data"));
		} catch (RuntimeException e) {
			throw new Refused(Status.BAD_PARAM, "参数data格式错误");
		}
		for (String name : new String[] { "userId", "originName", "destinationName" }) {
			String value = demand.getString(name);
			if (value == null || value.trim().isEmpty()) {
				throw new Refused(Status.BAD_PARAM, "userId".equals(name) ? "请先登录" : "请选择出发地和目的地");
			}
		}
		JSONObject r = new JSONObject(true);
		r.putAll(demand);
		r.put("time", District.format(Util.requestTime(request)));
		District d = District.of(data);
		synchronized (d.requirements) {
			d.requirements.add(r);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("resultdes", "提交成功");
		return answer;
	}
}
