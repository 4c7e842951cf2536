/*
 * Stand-in server for the app's backend: GoService/GetNoticeList, the travel notices
 * (bashi.bean.TravelNoticeResponse). isShow is 1 when the list differs from the one last given
 * to this key (the device id), which the server remembers.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetNoticeList implements Endpoint {

	private final Data data;

	GetNoticeList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String key = request.required("key");
		String platform = request.required("platform");
		if (!platform.matches("\\d+")) {
			throw new Refused(Status.BAD_PARAM, "参数platform格式错误");
		}
		Date when = Util.requestTime(request);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object o : data.app.getJSONArray("travelNotices")) {
			JSONObject n = (JSONObject) o;
			if (!Util.applies(n, platform, when)) {
				continue;
			}
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("imageUrlAndroid", Util.link(request, n.getString("imageUrlAndroid")));
			bean.put("linkType", n.getIntValue("linkType"));
			bean.put("linkUrl", n.getString("linkUrl"));
			bean.put("linkOpenType", n.getIntValue("linkOpenType"));
			list.add(bean);
		}
		String md5 = Util.md5Hex(list);
		Object last = data.memory("noticeListMd5ByKey").put(key, md5);
		Map<String, Object> answer = Status.ok();
		answer.put("listNotice", list);
		answer.put("isShow", !list.isEmpty() && !md5.equals(last) ? 1 : 0);
		answer.put("md5", md5);
		return answer;
	}
}
