/*
 * Stand-in server for the app's backend: BusService/GetGetBusboardDetail {gpsnum}, the stop board
 * of a station: every bus line direction that can be boarded at a station of that name
 * (BusLineRealInfoResponse: listData of BusLineRealInfo).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetGetBusboardDetail implements Endpoint {

	private final Data data;

	GetGetBusboardDetail(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Data.Stop stop = Transit.busStop(data, request.required("gpsnum"));
		if (stop == null) {
			throw new Refused(Status.NOT_FOUND, "没有找到该站点");
		}
		int t = Transit.now(request);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Data.Route r : Transit.busRoutesAt(data, stop.name)) {
			list.add(Board.lineInfo(r, t));
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
