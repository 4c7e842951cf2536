/*
 * Stand-in server for the app's backend: BashiGoService/DPointClick {dtype, dpointid, v, time},
 * counts a tap on a hot spot (dtype 2 = "how to go"); an unknown spot is refused (104).
 */
package stubserver;

public class DPointClick implements Endpoint {

	private final Data data;

	DPointClick(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int dtype = request.requiredInt("dtype");
		String pointId = request.required("dpointid");
		if (HotSpots.spot(data, pointId) == null) {
			throw new Refused(Status.NOT_FOUND, "没有找到地点" + pointId);
		}
		if (dtype == 2) {
			HotSpots.clicks(data, pointId).incrementAndGet();
		}
		return Status.ok();
	}
}
