/*
 * Stand-in server for the app's backend: BashiGoService/AddResearchData {surveyData: JSON of
 * bzbus TravelDemandBean}, keeps a travel-demand survey (status, resultdes). Refused when the
 * home or work place, the times or the ways of travelling are missing, or a way is unknown.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class AddResearchData implements Endpoint {

	private final CustomBus bus;

	AddResearchData(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		JSONObject survey;
		try {
			survey = JSON.parseObject(request.required("surveyData"));
		} catch (JSONException e) {
			throw new Refused(Status.BAD_PARAM, "参数surveyData格式错误");
		}
		for (String k : new String[] { "liveAddr", "liveLo", "liveLa", "officeAddr", "officeLo", "officeLa", "leaveTime",
				"offTime", "outWayNo" }) {
			if (survey.getString(k) == null || survey.getString(k).isEmpty()) {
				throw new Refused(Status.BAD_PARAM, "缺少参数" + k);
			}
		}
		for (String way : survey.getString("outWayNo").split(";")) {
			if (!bus.json.getJSONArray("outWays").toJSONString().contains("\"outWayID\":\"" + way + "\"")) {
				throw new Refused(Status.BAD_PARAM, "没有这种出行方式");
			}
		}
		synchronized (bus) {
			bus.surveys.add(survey);
		}
		return Status.error(Status.OK, "提交成功，感谢您的参与");
	}
}
