/*
 * Stand-in server for the app's backend: BashiGoService/CheckTicketEffective {userid,
 * feasiblerouteid, year, month}, whether the user's unpaid order of a custom-bus line can still
 * be paid (tool.enity TicketsEffectiveResponse: isEffective): the ordering window is open and its
 * buses have tickets left.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

public class CheckTicketEffective implements Endpoint {

	private final CustomBus bus;

	CheckTicketEffective(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String user = CustomBus.user(request, "userid");
		int year = request.requiredInt("year");
		int month = request.requiredInt("month");
		synchronized (bus) {
			JSONObject r = bus.route(request.required("feasiblerouteid"));
			CustomBus.Order order = bus.order(user, r.getString("feasibleRouteID"), year, month);
			if (order == null) {
				throw new Refused(Status.NOT_FOUND, "没有待支付的订单");
			}
			boolean ok = !order.paid && effective(bus, r, order, Util.requestTime(request));
			Map<String, Object> answer = Status.error(Status.OK, ok ? "订单有效" : "订单已失效，请重新订购");
			answer.put("isEffective", ok ? 1 : 0);
			return answer;
		}
	}

	static boolean effective(CustomBus bus, JSONObject r, CustomBus.Order order, Date when) throws ParseException, Refused {
		if (!CustomBus.open(r.getJSONObject("order"), when)) {
			return false;
		}
		for (JSONObject b : new JSONObject[] { CustomBus.bus(r, "carID", order.onCarId, 0), CustomBus.bus(r, "carID", order.offCarId, 1) }) {
			if (b != null && bus.sold(b, order.year, order.month) >= b.getIntValue("totalTickets")) {
				return false;
			}
		}
		return true;
	}
}
