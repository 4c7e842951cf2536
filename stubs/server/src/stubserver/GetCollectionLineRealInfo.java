/*
 * Stand-in server for the app's backend: BusService/GetCollectionLineRealInfo {userid, contenttype,
 * lo, la}, the lines a user collected on the stop board (BusLineRealInfoResponse: listData of
 * BusLineRealInfo). Asked with the board's recommendation userid, it recommends the lines that can
 * be boarded at the bus station nearest to lo/la.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetCollectionLineRealInfo implements Endpoint {

	private final Data data;

	GetCollectionLineRealInfo(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String userId = request.required("userid");
		int t = Transit.now(request);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (Board.RECOMMENDED.equals(userId)) {
			List<Map.Entry<Data.Stop, Double>> near = Transit.near(data, false, request.requiredDouble("la"),
					request.requiredDouble("lo"), Double.MAX_VALUE);
			if (!near.isEmpty()) {
				for (Data.Route r : Transit.busRoutesAt(data, near.get(0).getKey().name)) {
					list.add(Board.lineInfo(r, t));
				}
			}
		} else {
			List<String> lines = Board.collections(data, userId);
			synchronized (lines) {
				for (String key : lines) {
					String[] p = key.split("\\|");
					list.add(Board.lineInfo(Transit.busRoute(data, p[0], Integer.parseInt(p[1])), t));
				}
			}
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
