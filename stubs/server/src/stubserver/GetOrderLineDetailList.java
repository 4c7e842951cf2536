/*
 * Stand-in server for the app's backend: BashiGoService/GetOrderLineDetailList {userid, year,
 * month, feasiblerouteid, isBespeak}, the buses of a custom-bus line for a month's ticket (bzbus
 * BusBuyDetailResponse): times, running days, price and discounted price a day, tickets and
 * orders, and the user's order (hasOrder, isPay, isEffective: an unpaid order that can still be
 * paid, isPayAllLine).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetOrderLineDetailList implements Endpoint {

	private final CustomBus bus;

	GetOrderLineDetailList(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String user = CustomBus.user(request, "userid");
		int year = request.requiredInt("year");
		int month = request.requiredInt("month");
		Date when = Util.requestTime(request);
		synchronized (bus) {
			JSONObject r = bus.route(request.required("feasiblerouteid"));
			CustomBus.Order order = bus.order(user, r.getString("feasibleRouteID"), year, month);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (JSONObject b : CustomBus.buses(r)) {
				boolean back = b.getIntValue("gB") == 1;
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("carID", b.getString("carID"));
				item.put("carNo", b.getString("carNo"));
				item.put("beginTime", b.getString("beginTime"));
				item.put("endTime", b.getString("endTime"));
				item.put("days", String.valueOf(CustomBus.days(year, month)));
				item.put("price", b.getString("price"));
				item.put("discount", b.getString("discount"));
				item.put("totalTickets", b.getString("totalTickets"));
				item.put("orderPeoples", String.valueOf(bus.sold(b, year, month)));
				item.put("gB", back ? 1 : 0);
				item.put("isorder", order != null && b.getString("carID").equals(back ? order.offCarId : order.onCarId) ? 1 : 0);
				item.put("RouteOrigin", back ? r.getString("getOffStop") : r.getString("getOnStop"));
				item.put("RouteDestination", back ? r.getString("getOnStop") : r.getString("getOffStop"));
				list.add(item);
			}
			Map<String, Object> answer = Status.ok();
			answer.put("detailUrl", "http://h5.transit.example/dzbus/line?id=" + r.getString("feasibleRouteID"));
			answer.put("hasOrder", order != null ? 1 : 0);
			answer.put("isPay", order != null && order.paid ? 1 : 0);
			answer.put("isEffective", order != null && !order.paid && CheckTicketEffective.effective(bus, r, order, when) ? 1 : 0);
			answer.put("isPayAllLine", order != null && order.paid ? 1 : 0);
			answer.put("hasTicket", order != null && order.paid ? 1 : 0);
			answer.put("listData", list);
			return answer;
		}
	}
}
