/*
 * Stand-in server for the app's backend: BashiGoService/GetLineReservationList {userid,
 * pageindex, pagesize}, the custom-bus lines open to reservation this month (bzbus
 * BusOrderInfoResponse): the reservation window of each line now, how many reserved it and
 * whether the user did; isBespeak is 1 when the user reserved any line this month.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GetLineReservationList implements Endpoint {

	private final CustomBus bus;

	GetLineReservationList(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String user = CustomBus.user(request, "userid");
		int page = request.requiredInt("pageindex");
		int size = request.requiredInt("pagesize");
		Date when = Util.requestTime(request);
		int[] ym = CustomBus.yearMonth(when);
		synchronized (bus) {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			int isBespeak = 0;
			for (JSONObject r : bus.routes()) {
				Map<String, Object> line = CustomBus.window(r.getJSONObject("reserve"), when);
				for (String k : new String[] { "feasibleRouteID", "lineNum", "lineStartAddr", "lineEndAddr", "getOnStop",
						"getOffStop", "allTimeHours", "allTimeMinuate", "allDistance" }) {
					line.put(k, r.getString(k));
				}
				line.put("cycleYear", String.valueOf(ym[0]));
				line.put("cycleMonth", String.valueOf(ym[1]));
				int rv = 0;
				for (JSONObject b : CustomBus.buses(r)) {
					rv += bus.reserved(b, ym[0], ym[1]);
				}
				line.put("lineRvNum", rv);
				boolean mine = bus.reservation(user, r.getString("feasibleRouteID"), ym[0], ym[1]) != null;
				line.put("isOrdered", mine ? 1 : 0);
				if (mine) {
					isBespeak = 1;
				}
				all.add(line);
			}
			Map<String, Object> answer = Status.ok();
			answer.put("isBespeak", isBespeak);
			answer.put("pagecount", (all.size() + size - 1) / Math.max(1, size));
			answer.put("listData", page(all, page, size));
			return answer;
		}
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(0, size), all.size())));
	}
}
