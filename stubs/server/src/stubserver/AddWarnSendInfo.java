/*
 * Stand-in server for the app's backend: BusService/AddWarnSendInfo {tuimei, contentid, sendwayid,
 * sendcontent, parentid, platform, userid, issuccess}, records a reminder message the app showed
 * (an off-bus reminder), kept in memory by user (BaseResponse).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddWarnSendInfo implements Endpoint {

	private final Data data;

	AddWarnSendInfo(Data data) {
		this.data = data;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String userId = request.required("userid");
		Map<String, Object> sent = new LinkedHashMap<String, Object>();
		sent.put("contentid", request.required("contentid"));
		sent.put("sendcontent", request.required("sendcontent"));
		sent.put("sendwayid", request.param("sendwayid"));
		sent.put("platform", request.param("platform"));
		sent.put("issuccess", request.param("issuccess"));
		sent.put("tuimei", request.param("tuimei"));
		sent.put("time", Transit.timeText(request));
		Map<String, Object> byUser = data.memory("warnSendInfo");
		byUser.putIfAbsent(userId, Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
		((List<Map<String, Object>>) byUser.get(userId)).add(sent);
		return Status.ok();
	}
}
