/*
 * Stand-in server for the app's backend: BashiGoService/GetOrderLineList {userid, pageindex,
 * pagesize, isBespeak}, the custom-bus lines whose month tickets can be ordered (bzbus
 * BusBuyResponseBean); with isBespeak 1 only the lines the user reserved this month. Each line
 * has its ordering window now, its buses, orders and tickets left, and the user's order state.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GetOrderLineList implements Endpoint {

	private final CustomBus bus;

	GetOrderLineList(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String user = CustomBus.user(request, "userid");
		int page = request.requiredInt("pageindex");
		int size = request.requiredInt("pagesize");
		boolean onlyReserved = "1".equals(request.param("isBespeak"));
		Date when = Util.requestTime(request);
		int[] ym = CustomBus.yearMonth(when);
		synchronized (bus) {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (JSONObject r : bus.routes()) {
				String id = r.getString("feasibleRouteID");
				boolean reserved = bus.reservation(user, id, ym[0], ym[1]) != null;
				if (onlyReserved && !reserved) {
					continue;
				}
				Map<String, Object> line = CustomBus.window(r.getJSONObject("order"), when);
				line.put("feasibleRouteID", id);
				line.put("lineName", r.getString("lineNum"));
				for (String k : new String[] { "lineStartAddr", "lineEndAddr", "getOnStop", "getOffStop" }) {
					line.put(k, r.getString(k));
				}
				line.put("cycleYear", String.valueOf(ym[0]));
				line.put("cycleMonth", String.valueOf(ym[1]));
				int sold = 0;
				for (JSONObject b : CustomBus.buses(r)) {
					sold += bus.sold(b, ym[0], ym[1]);
				}
				line.put("busNumbers", CustomBus.buses(r).size() + "辆车");
				line.put("orderNumbers", sold + "人订购");
				line.put("surplusTickets", bus.surplus(r, ym[0], ym[1]));
				CustomBus.Order order = bus.order(user, id, ym[0], ym[1]);
				line.put("isOrder", order != null ? 1 : 0);
				line.put("ispay", order != null && order.paid ? 1 : 0);
				line.put("isBespeak", reserved ? "1" : "0");
				line.put("isGb", r.getIntValue("isGb"));
				all.add(line);
			}
			Map<String, Object> answer = Status.ok();
			answer.put("pagecount", String.valueOf((all.size() + size - 1) / Math.max(1, size)));
			answer.put("listData", GetLineReservationList.page(all, page, size));
			return answer;
		}
	}
}
