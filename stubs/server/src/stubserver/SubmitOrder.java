/*
 * Stand-in server for the app's backend: BashiGoService/SubmitOrder {userid, lineNo,
 * workOnCarID, workOffCarID ("0" for none), feasibleRouteID, year, month, platform, totalprice,
 * discountprice, submitprice, ...}, makes an unpaid order of a month's tickets on a custom-bus
 * line (bzbus BusBuyOrderResponse: orderNo). The price to pay is worked out here (discounted
 * price x running days of each bus) and must be the one submitted. It replaces the user's earlier
 * unpaid order of the line; refused when the line is already paid for, ordering is closed or a
 * bus is sold out. Billing is separate: ClientUpdateOrderInfo marks the order paid.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SubmitOrder implements Endpoint {

	private final CustomBus bus;

	SubmitOrder(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String user = CustomBus.user(request, "userid");
		int year = request.requiredInt("year");
		int month = request.requiredInt("month");
		double submitted = request.requiredDouble("submitprice");
		Date when = Util.requestTime(request);
		synchronized (bus) {
			JSONObject r = bus.route(request.required("feasibleRouteID"));
			String id = r.getString("feasibleRouteID");
			JSONObject on = CustomBus.bus(r, "carID", request.param("workOnCarID"), 0);
			JSONObject off = CustomBus.bus(r, "carID", request.param("workOffCarID"), 1);
			if (on == null && off == null) {
				throw new Refused(Status.BAD_PARAM, "请至少选择一个车次");
			}
			if (r.getIntValue("isGb") == 1 && (on == null || off == null)) {
				throw new Refused(Status.BAD_PARAM, "该线路须同时订购上下班车次");
			}
			if (!CustomBus.open(r.getJSONObject("order"), when)) {
				throw new Refused(Status.REFUSED, "不在订购时间内");
			}
			CustomBus.Order old = bus.order(user, id, year, month);
			if (old != null && old.paid) {
				throw new Refused(Status.REFUSED, "您已订购该线路");
			}
			double price = 0;
			for (JSONObject b : new JSONObject[] { on, off }) {
				if (b != null) {
					if (bus.sold(b, year, month) >= b.getIntValue("totalTickets")) {
						throw new Refused(Status.REFUSED, b.getString("carNo") + "车已售罄");
					}
					price += b.getDoubleValue("discount") * CustomBus.days(year, month);
				}
			}
			if (Math.abs(price - submitted) > 0.005) {
				throw new Refused(Status.BAD_PARAM, "订单金额有误");
			}
			if (old != null) {
				bus.orders.remove(old.orderNo);
			}
			CustomBus.Order order = new CustomBus.Order();
			order.orderId = ++bus.lastOrderId;
			order.orderNo = "DZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(when) + String.format("%04d", order.orderId);
			order.userId = user;
			order.routeId = id;
			order.year = year;
			order.month = month;
			order.onCarId = on == null ? "0" : on.getString("carID");
			order.offCarId = off == null ? "0" : off.getString("carID");
			order.submitPrice = price;
			bus.orders.put(order.orderNo, order);
			Map<String, Object> answer = Status.error(Status.OK, "订单已提交，请支付");
			answer.put("orderNo", order.orderNo);
			return answer;
		}
	}
}
