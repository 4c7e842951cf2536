/*
 * Stand-in server for the app's backend: BashiGoService/GetBeginTimeInfo {userid ("0" logged
 * out)}, the custom-bus home (bzbus BeginTimeInfoResponse): banners, whether the user reserved a
 * line this month (isBespeak), whether reserving / ordering is open now (isShakeByYY,
 * isShakeByBuy), whether the user has a paid ticket this month (isClickInTicket), and the
 * month's reservation and paid-order counts.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetBeginTimeInfo implements Endpoint {

	private final CustomBus bus;

	GetBeginTimeInfo(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String user = request.required("userid");
		Date when = Util.requestTime(request);
		int[] ym = CustomBus.yearMonth(when);
		synchronized (bus) {
			List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
			for (Object o : bus.json.getJSONArray("banners")) {
				JSONObject b = (JSONObject) o;
				Map<String, Object> ad = new LinkedHashMap<String, Object>();
				ad.put("title", b.getString("title"));
				ad.put("imageUrl", Util.link(request, b.getString("imageUrl")));
				ad.put("detailUrl", b.getString("detailUrl"));
				ads.add(ad);
			}
			int isBespeak = 0, shakeYY = 0, shakeBuy = 0, ticket = 0, bespeakNum = 0, orderNum = 0;
			for (JSONObject r : bus.routes()) {
				String id = r.getString("feasibleRouteID");
				if (bus.reservation(user, id, ym[0], ym[1]) != null) {
					isBespeak = 1;
				}
				CustomBus.Order order = bus.order(user, id, ym[0], ym[1]);
				if (order != null && order.paid) {
					ticket = 1;
				}
				if (CustomBus.open(r.getJSONObject("reserve"), when)) {
					shakeYY = 1;
				}
				if (CustomBus.open(r.getJSONObject("order"), when)) {
					shakeBuy = 1;
				}
				for (JSONObject b : CustomBus.buses(r)) {
					bespeakNum += bus.reserved(b, ym[0], ym[1]);
					orderNum += bus.sold(b, ym[0], ym[1]);
				}
			}
			Map<String, Object> answer = Status.ok();
			answer.put("adData", ads);
			answer.put("isBespeak", isBespeak);
			answer.put("isShakeByYY", shakeYY);
			answer.put("isShakeByBuy", shakeBuy);
			answer.put("isClickInTicket", ticket);
			answer.put("bespeakNum", bespeakNum);
			answer.put("orderNum", orderNum);
			return answer;
		}
	}
}
