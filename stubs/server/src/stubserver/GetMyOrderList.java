/*
 * Stand-in server for the app's backend: BashiGoService/GetMyOrderList {userid, pageindex,
 * pagesize}, the user's paid custom-bus orders (bzbus MyOrderListResponse) by the request's
 * month: useingData this month, usedData earlier months, noUseData later months; refundData is
 * empty (nothing here refunds an order).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetMyOrderList implements Endpoint {

	private final CustomBus bus;

	GetMyOrderList(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String user = CustomBus.user(request, "userid");
		int page = request.requiredInt("pageindex");
		int size = request.requiredInt("pagesize");
		int[] ym = CustomBus.yearMonth(Util.requestTime(request));
		int now = ym[0] * 12 + ym[1];
		synchronized (bus) {
			List<Map<String, Object>> useing = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> used = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> noUse = new ArrayList<Map<String, Object>>();
			int count = 0;
			for (CustomBus.Order o : bus.orders.values()) {
				if (!o.paid || !o.userId.equals(user)) {
					continue;
				}
				count++;
				JSONObject r = bus.route(o.routeId);
				JSONObject on = CustomBus.bus(r, "carID", o.onCarId, 0);
				JSONObject off = CustomBus.bus(r, "carID", o.offCarId, 1);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("orderId", o.orderId);
				item.put("orderNo", o.orderNo);
				item.put("orderNum", o.orderNo);
				item.put("orderStateName", "已支付");
				item.put("orderWayName", "1".equals(o.payWay) ? "支付宝" : "银行卡");
				item.put("cycleYear", String.valueOf(o.year));
				item.put("cycleMonth", String.valueOf(o.month));
				item.put("onCarName", on == null ? "" : on.getString("carNo") + "车");
				item.put("offCarName", off == null ? "" : off.getString("carNo") + "车");
				item.put("routeID", r.getString("lineNum"));
				item.put("routeOrigin", r.getString("getOnStop"));
				item.put("originParkAddress", r.getString("originParkAddress"));
				item.put("routeDestination", r.getString("getOffStop"));
				item.put("destinationParkAddress", r.getString("destinationParkAddress"));
				int month = o.year * 12 + o.month;
				(month == now ? useing : month < now ? used : noUse).add(item);
			}
			Map<String, Object> answer = Status.ok();
			answer.put("pagecount", (count + size - 1) / Math.max(1, size));
			answer.put("useingData", GetLineReservationList.page(useing, page, size));
			answer.put("usedData", GetLineReservationList.page(used, page, size));
			answer.put("noUseData", GetLineReservationList.page(noUse, page, size));
			answer.put("refundData", new ArrayList<Object>());
			return answer;
		}
	}
}
