/*
 * Stand-in server for the app's backend: BashiGoService/GetReservationDetails {userid, year,
 * month, feasiblerouteid}, the buses of a custom-bus line to reserve (bzbus
 * DespeakDetialsResponse): to work (gB 0) and back (gB 1), price, arrival, how many reserved each
 * and which the user reserved; detailUrl is the line's page.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetReservationDetails implements Endpoint {

	private final CustomBus bus;

	GetReservationDetails(CustomBus bus) {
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
			String[] mine = bus.reservation(user, r.getString("feasibleRouteID"), year, month);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (JSONObject b : CustomBus.buses(r)) {
				boolean back = b.getIntValue("gB") == 1;
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("lineID", b.getString("lineID"));
				item.put("lineNum", b.getString("lineNum"));
				item.put("lineRvPrice", b.getString("price") + "元");
				item.put("lineArriveTime", b.getString("endTime") + "到达");
				item.put("lineRvNum", bus.reserved(b, year, month));
				item.put("gB", back ? 1 : 0);
				item.put("isOrdered", mine != null && b.getString("lineID").equals(mine[back ? 1 : 0]) ? 1 : 0);
				item.put("RouteOrigin", back ? r.getString("getOffStop") : r.getString("getOnStop"));
				item.put("RouteDestination", back ? r.getString("getOnStop") : r.getString("getOffStop"));
				list.add(item);
			}
			Map<String, Object> answer = Status.ok();
			answer.put("detailUrl", "http://h5.transit.example/dzbus/line?id=" + r.getString("feasibleRouteID"));
			answer.put("listData", list);
			return answer;
		}
	}
}
