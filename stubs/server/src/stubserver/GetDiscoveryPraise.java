/*
 * Stand-in server for the app's backend: BashiGoService/GetDiscoveryPraise {type, id, userid,
 * imei}, whether the user praised a song (type 2) or a picture (type 1)
 * (bashi.bean.DiscoveryGetStateResponse: isPraised 1 or 0). No user (not logged in) has praised
 * nothing.
 */
package stubserver;

import java.util.Map;

public class GetDiscoveryPraise implements Endpoint {

	private final Data data;

	GetDiscoveryPraise(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int type = request.requiredInt("type");
		int id = request.requiredInt("id");
		Discovery d = Discovery.of(data);
		d.requireItem(type, id);
		String userId = request.param("userid");
		Map<String, Object> answer = Status.ok();
		answer.put("isPraised", userId != null && d.praised(type + "|" + id, userId) ? 1 : 0);
		return answer;
	}
}
