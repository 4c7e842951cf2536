/*
 * Stand-in server for the app's backend: BashiGoService/GetOutWayList, the ways of travelling a
 * travel-demand survey offers (status, listData [bzbus TripMode: outWayID, outWayName]), from
 * data/custombus.json.
 */
package stubserver;

import java.util.Map;

public class GetOutWayList implements Endpoint {

	private final CustomBus bus;

	GetOutWayList(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Map<String, Object> answer = Status.ok();
		answer.put("listData", bus.json.getJSONArray("outWays"));
		return answer;
	}
}
