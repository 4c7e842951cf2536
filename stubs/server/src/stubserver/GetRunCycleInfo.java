/*
 * Stand-in server for the app's backend: BashiGoService/GetRunCycleInfo {lineid, year, month,
 * outCarID, backCarID ("0" for none), userID}, the month's discount on the chosen buses of a
 * custom-bus line (bzbus DiscountResponse): discountPrice = (price - discounted price) x running
 * days for each bus, runCycleInfo the running dates.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Map;

public class GetRunCycleInfo implements Endpoint {

	private final CustomBus bus;

	GetRunCycleInfo(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		CustomBus.user(request, "userID");
		int year = request.requiredInt("year");
		int month = request.requiredInt("month");
		synchronized (bus) {
			JSONObject r = bus.route(request.required("lineid"));
			JSONObject out = CustomBus.bus(r, "carID", request.param("outCarID"), 0);
			JSONObject back = CustomBus.bus(r, "carID", request.param("backCarID"), 1);
			if (out == null && back == null) {
				throw new Refused(Status.BAD_PARAM, "请至少选择一个车次");
			}
			double discount = 0;
			for (JSONObject b : new JSONObject[] { out, back }) {
				if (b != null) {
					discount += (b.getDoubleValue("price") - b.getDoubleValue("discount")) * CustomBus.days(year, month);
				}
			}
			StringBuilder dates = new StringBuilder();
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month - 1, 1);
			while (c.get(Calendar.MONTH) == month - 1) {
				int d = c.get(Calendar.DAY_OF_WEEK);
				if (d != Calendar.SATURDAY && d != Calendar.SUNDAY) {
					dates.append(dates.length() == 0 ? "" : ",").append(String.format("%d-%02d-%02d", year, month, c.get(Calendar.DAY_OF_MONTH)));
				}
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			Map<String, Object> answer = Status.ok();
			answer.put("discountPrice", String.format("%.2f", discount));
			answer.put("runCycleInfo", dates.toString());
			return answer;
		}
	}
}
