/*
 * Stand-in server for the app's backend: GoService/GetNotice, the home-screen notices
 * (bashi.bean.NoticeResponse). Notices from app.json that apply to the platform and the
 * request time; md5 identifies the list.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetNotice implements Endpoint {

	private final Data data;

	GetNotice(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String platform = request.required("platform");
		if (!platform.matches("\\d+")) {
			throw new Refused(Status.BAD_PARAM, "参数platform格式错误");
		}
		Date when = Util.requestTime(request);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object o : data.app.getJSONArray("notices")) {
			JSONObject n = (JSONObject) o;
			if (!Util.applies(n, platform, when)) {
				continue;
			}
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("name", n.getString("name"));
			bean.put("imgUrl", Util.link(request, n.getString("imgUrl")));
			bean.put("linkUrl", n.getString("linkUrl"));
			bean.put("templetType", n.getIntValue("templetType"));
			list.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("md5", Util.md5Hex(list));
		answer.put("listNotice", list);
		return answer;
	}
}
