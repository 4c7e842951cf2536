/*
 * Stand-in server for the app's backend: BusService/CheckBeyondChengDu {lo, la}, whether a place
 * is in the city the line data covers: status 101 within 50 km of the middle of its bus stations,
 * else 104.
 */
package stubserver;

public class CheckBeyondChengDu implements Endpoint {

	static final double CITY_RADIUS = 50000;

	private final Data data;

	CheckBeyondChengDu(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		double lat = request.requiredDouble("la");
		double lng = request.requiredDouble("lo");
		double sumLat = 0;
		double sumLng = 0;
		int n = 0;
		for (Data.Stop s : data.stations(false).values()) {
			sumLat += s.lat;
			sumLng += s.lng;
			n++;
		}
		if (Data.distance(lat, lng, sumLat / n, sumLng / n) > CITY_RADIUS) {
			throw new Refused(Status.NOT_FOUND, "当前位置不在" + data.city + "市范围内");
		}
		return Status.ok();
	}
}
