/*
 * Stand-in server for the app's backend: BashiGoService/GetTicketInfoByUserID {userid, orderid
 * ("0": the user's paid ticket of this month)}, the e-ticket of a paid custom-bus order (bzbus
 * BusTicketResponse): md5 is the ticket's code (empty when there is no paid ticket), the line,
 * stops, month and the buses to work and back.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetTicketInfoByUserID implements Endpoint {

	private final CustomBus bus;

	GetTicketInfoByUserID(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String user = CustomBus.user(request, "userid");
		String orderId = request.required("orderid");
		int[] ym = CustomBus.yearMonth(Util.requestTime(request));
		synchronized (bus) {
			CustomBus.Order ticket = null;
			for (CustomBus.Order o : bus.orders.values()) {
				if (o.paid && o.userId.equals(user) && ("0".equals(orderId) ? o.year == ym[0] && o.month == ym[1]
						: orderId.equals(String.valueOf(o.orderId)))) {
					ticket = o;
				}
			}
			Map<String, Object> answer = Status.ok();
			if (ticket == null) {
				answer.put("md5", "");
				return answer;
			}
			JSONObject r = bus.route(ticket.routeId);
			answer.put("md5", Util.md5Hex((ticket.orderNo + "|" + user).getBytes(StandardCharsets.UTF_8)));
			answer.put("lineName", r.getString("lineNum"));
			answer.put("routeOrigin", r.getString("getOnStop"));
			answer.put("originParkAddress", r.getString("originParkAddress"));
			answer.put("routeDestination", r.getString("getOffStop"));
			answer.put("destinationParkAddress", r.getString("destinationParkAddress"));
			answer.put("orderYear", String.valueOf(ticket.year));
			answer.put("orderMonth", String.valueOf(ticket.month));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (JSONObject b : new JSONObject[] { CustomBus.bus(r, "carID", ticket.onCarId, 0), CustomBus.bus(r, "carID", ticket.offCarId, 1) }) {
				if (b != null) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("gb", b.getIntValue("gB") == 1);
					item.put("carNo", b.getString("carNo") + "车");
					list.add(item);
				}
			}
			answer.put("listData", list);
			return answer;
		}
	}
}
