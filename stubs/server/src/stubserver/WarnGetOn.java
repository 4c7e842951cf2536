/*
 * Stand-in server for the app's backend: TransitService/WarnGetOn {lineNumber, gpsNumber,
 * actdateTime, lineType, userID, dist, tuimei}, sets an on-bus reminder for a user at a station
 * of a line (bashi.bean.Status: status, msg). Reminders are kept in memory, one per user and line
 * (either direction): a new one on the same line replaces the older.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class WarnGetOn implements Endpoint {

	private final Data data;

	WarnGetOn(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		try {
			request.requireApp();
			String userId = required(request, "userID");
			Data.Route r = Transit.requireBusRoute(data, request.required("lineNumber"), request.param("lineType"));
			String gps = required(request, "gpsNumber");
			if (Transit.stopIndex(r, gps) < 0) {
				throw new Refused(Status.NOT_FOUND, "站点不在" + r.lineName + "上");
			}
			int dist = request.requiredInt("dist");
			Map<String, Object> remind = new LinkedHashMap<String, Object>();
			remind.put("line", r.uid);
			remind.put("gpsNumber", gps);
			remind.put("dist", dist);
			remind.put("actdateTime", request.param("actdateTime"));
			remind.put("tuimei", request.param("tuimei"));
			data.memory("onBusReminds").put(userId + "|" + r.lineId, remind);
			return Transit.statusMsg(Status.OK, "上车提醒设置成功");
		} catch (Refused refused) {
			return Transit.statusMsg(refused.status, refused.getMessage());
		}
	}

	/** The user and station parameters, as this path names them. */
	String required(Request request, String name) throws Refused {
		return request.required(name);
	}
}
