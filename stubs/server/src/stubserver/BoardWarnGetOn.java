/*
 * Stand-in server for the app's backend: BusService/WarnGetOn {lineNumber, gpsNumber, actdateTime,
 * lineType, userID, dist, tuimei} (the board sends gpsnumber/userid in either case), sets an on-bus
 * reminder (Status: status, msg, resultdes). Kept with TransitService's reminders by user and
 * station, so BusService/CancelWarnGetOn (TransitService's CancelWarnGetOn) removes it.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoardWarnGetOn implements Endpoint {

	private final Data data;

	BoardWarnGetOn(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		try {
			request.requireApp();
			String userId = Board.required(request, "userID");
			String gps = Board.required(request, "gpsNumber");
			Data.Route r = Transit.requireBusRoute(data, request.required("lineNumber"), request.param("lineType"));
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
			data.memory("onBusReminds").put(userId + "|" + gps, remind);
			return Transit.statusMsg(Status.OK, "上车提醒设置成功");
		} catch (Refused refused) {
			return Transit.statusMsg(refused.status, refused.getMessage());
		}
	}
}
