/*
 * Stand-in server for the app's backend: TransitService/GetBusLineByGpsNumber {gpsnumber}, the
 * bus lines at the station with that gps number, as GetBusLineByStation answers for its name.
 */
package stubserver;

public class GetBusLineByGpsNumber implements Endpoint {

	private final Data data;

	GetBusLineByGpsNumber(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String gps = request.required("gpsnumber");
		Data.Stop stop = Transit.busStop(data, gps);
		if (stop == null) {
			throw new Refused(Status.NOT_FOUND, "没有找到站点“" + gps + "”");
		}
		return GetBusLineByStation.answer(data, stop.name);
	}
}
