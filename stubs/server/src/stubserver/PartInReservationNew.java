/*
 * Stand-in server for the app's backend: BashiGoService/PartInReservationNew {userid,
 * busOnWorkLineID, busOffWorkLineID ("0" for none), feasibleRouteID, year, month}, reserves a
 * bus to work and/or back on a custom-bus line for the month (status, resultdes). Refused when
 * the reservation window is not open, when no bus is chosen or the user already reserved.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class PartInReservationNew implements Endpoint {

	private final CustomBus bus;

	PartInReservationNew(CustomBus bus) {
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
			JSONObject on = CustomBus.bus(r, "lineID", request.param("busOnWorkLineID"), 0);
			JSONObject off = CustomBus.bus(r, "lineID", request.param("busOffWorkLineID"), 1);
			if (on == null && off == null) {
				throw new Refused(Status.BAD_PARAM, "请至少选择一个班次");
			}
			if (!CustomBus.open(r.getJSONObject("reserve"), Util.requestTime(request))) {
				throw new Refused(Status.REFUSED, "不在预约时间内");
			}
			String id = r.getString("feasibleRouteID");
			if (bus.reservation(user, id, year, month) != null) {
				throw new Refused(Status.REFUSED, "您已预约该线路");
			}
			bus.reservations.put(CustomBus.key(user, id, year, month), new String[] {
					on == null ? "0" : on.getString("lineID"), off == null ? "0" : off.getString("lineID") });
			return Status.error(Status.OK, "预约成功");
		}
	}
}
