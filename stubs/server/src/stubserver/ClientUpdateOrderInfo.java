/*
 * Stand-in server for the app's backend: BashiGoService/ClientUpdateOrderInfo {orderNo,
 * paywayid (1 Alipay, 2 YiBao)}, which the app calls once the billing SDK answered "paid":
 * marks the custom-bus order paid (status, resultdes).
 */
package stubserver;

public class ClientUpdateOrderInfo implements Endpoint {

	private final CustomBus bus;

	ClientUpdateOrderInfo(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String orderNo = request.required("orderNo");
		String way = request.required("paywayid");
		if (!"1".equals(way) && !"2".equals(way)) {
			throw new Refused(Status.BAD_PARAM, "参数paywayid格式错误");
		}
		synchronized (bus) {
			CustomBus.Order order = bus.orders.get(orderNo);
			if (order == null) {
				throw new Refused(Status.NOT_FOUND, "没有这个订单");
			}
			order.paid = true;
			order.payWay = way;
			return Status.error(Status.OK, "订单已支付");
		}
	}
}
