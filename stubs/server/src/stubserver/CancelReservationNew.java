/*
 * Stand-in server for the app's backend: BashiGoService/CancelReservationNew {userid,
 * busOnWorkLineID, busOffWorkLineID, feasibleRouteID, year, month}, cancels the user's
 * reservation of a custom-bus line for the month (status, resultdes). Refused when there is none
 * or the reservation window is closed.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class CancelReservationNew implements Endpoint {

	private final CustomBus bus;

	CancelReservationNew(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String user = CustomBus.user(request, "userid");
		int year = request.requiredInt("year");
		int month = request.requiredInt("month");
		synchronized (bus) {
			JSONObject r = bus.route(request.required("feasibleRouteID"));
			String key = CustomBus.key(user, r.getString("feasibleRouteID"), year, month);
			if (!bus.reservations.containsKey(key)) {
				throw new Refused(Status.NOT_FOUND, "您没有预约该线路");
			}
			if (!CustomBus.open(r.getJSONObject("reserve"), Util.requestTime(request))) {
				throw new Refused(Status.REFUSED, "预约已结束，不能取消");
			}
			bus.reservations.remove(key);
			return Status.error(Status.OK, "已取消预约");
		}
	}
}
