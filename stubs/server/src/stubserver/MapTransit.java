/*
 * Stand-in server for the Baidu search stand-in (host mapsearch.example):
 * GET /transit?from_lat=..&from_lng=..&to_lat=..&to_lng=..&policy=P. Routes worked out from the
 * line data: walk to a stop near "from", ride one line (or two with a transfer between stops at
 * most TRANSFER_WALK metres apart) to a stop near "to", walk on. Distances are great-circle metres,
 * durations seconds.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plans transit by brute force over the loaded routes: every boarding stop within MAX_WALK of the
 * start, every later alighting stop within MAX_WALK of the end, and for one transfer every other
 * line's stop within TRANSFER_WALK of the alighting stop. keep holds the fastest plan per line or
 * line pair; plans are then filtered, sorted by policy, and at most MAX_ROUTES are rendered as
 * walk and ride steps.
 */
public class MapTransit implements Endpoint {

	static final double MAX_WALK = 1500;
	static final double TRANSFER_WALK = 300;
	static final double WALK_SPEED = 1.2;
	static final double BUS_SPEED = 4.5;
	static final double SUBWAY_SPEED = 10;
	static final int BUS_STOP_SECONDS = 30;
	static final int SUBWAY_STOP_SECONDS = 40;
	static final int MAX_ROUTES = 5;

	private final Data data;

	MapTransit(Data data) {
		this.data = data;
	}

	/** A ride on route from stop index a to stop index b (a before b). */
	private static class Ride {
		final Data.Route route;
		final int a;
		final int b;

		Ride(Data.Route route, int a, int b) {
			this.route = route;
			this.a = a;
			this.b = b;
		}

		double distance() {
			double d = 0;
			for (int i = a; i < b; i++) {
				Data.Stop s = route.stops.get(i);
				Data.Stop t = route.stops.get(i + 1);
				d += Data.distance(s.lat, s.lng, t.lat, t.lng);
			}
			return d;
		}

		/**
		 * Example: a 4.5 km bus ride over 3 stops takes 4500/4.5 + 3*30 = 1090 seconds.
		 */
		int duration() {
			return (int) Math.round(distance() / (route.subway ? SUBWAY_SPEED : BUS_SPEED)
					+ (b - a) * (route.subway ? SUBWAY_STOP_SECONDS : BUS_STOP_SECONDS));
		}
	}

	private static class Plan {
		final List<Ride> rides = new ArrayList<Ride>();
		double walk;
		int duration;
		double distance;
	}

	@Override
	public Object handle(Request request) throws Exception {
		double fromLat = request.requiredDouble("from_lat");
		double fromLng = request.requiredDouble("from_lng");
		double toLat = request.requiredDouble("to_lat");
		double toLng = request.requiredDouble("to_lng");
		String policy = request.param("policy");
		boolean noSubway = "EBUS_NO_SUBWAY".equals(policy);

		List<Data.Route> routes = new ArrayList<Data.Route>();
		for (Data.Route r : data.routes) {
			if (!(noSubway && r.subway)) {
				routes.add(r);
			}
		}
		// best plan per line combination
		Map<String, Plan> best = new LinkedHashMap<String, Plan>();
		for (Data.Route r1 : routes) {
			for (int i = 0; i < r1.stops.size(); i++) {
				if (walk(fromLat, fromLng, r1.stops.get(i)) > MAX_WALK) {
					continue;
				}
				for (int j = i + 1; j < r1.stops.size(); j++) {
					if (walk(toLat, toLng, r1.stops.get(j)) <= MAX_WALK) {
						keep(best, r1.uid, plan(fromLat, fromLng, toLat, toLng, new Ride(r1, i, j)));
					}
					for (Data.Route r2 : routes) {
						// Skips a route with r1's lineId, so another route of the same line is
						// never used as the transfer.
						if (r2.lineId.equals(r1.lineId)) {
							continue;
						}
						for (int m = 0; m < r2.stops.size(); m++) {
							if (walk(r1.stops.get(j).lat, r1.stops.get(j).lng, r2.stops.get(m)) > TRANSFER_WALK) {
								continue;
							}
							for (int k = m + 1; k < r2.stops.size(); k++) {
								if (walk(toLat, toLng, r2.stops.get(k)) <= MAX_WALK) {
									keep(best, r1.uid + "+" + r2.uid,
											plan(fromLat, fromLng, toLat, toLng, new Ride(r1, i, j), new Ride(r2, m, k)));
								}
							}
						}
					}
				}
			}
		}
		List<Plan> plans = new ArrayList<Plan>(best.values());
		// a transfer plan that is no faster than a direct plan of its first line is dropped
		List<Plan> kept = new ArrayList<Plan>();
		for (Plan p : plans) {
			Plan direct = best.get(p.rides.get(0).route.uid);
			if (p.rides.size() == 1 || direct == null || p.duration < direct.duration) {
				kept.add(p);
			}
		}
		Collections.sort(kept, comparator(policy));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < kept.size() && i < MAX_ROUTES; i++) {
			out.add(json(kept.get(i), fromLat, fromLng, toLat, toLng));
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("routes", out);
		return answer;
	}

	private static double walk(double lat, double lng, Data.Stop s) {
		return Data.distance(lat, lng, s.lat, s.lng);
	}

	private static void keep(Map<String, Plan> best, String key, Plan plan) {
		Plan old = best.get(key);
		if (old == null || plan.duration < old.duration) {
			best.put(key, plan);
		}
	}

	private static Plan plan(double fromLat, double fromLng, double toLat, double toLng, Ride... rides) {
		Plan p = new Plan();
		double lat = fromLat;
		double lng = fromLng;
		for (Ride r : rides) {
			Data.Stop in = r.route.stops.get(r.a);
			p.walk += Data.distance(lat, lng, in.lat, in.lng);
			p.distance += r.distance();
			p.duration += r.duration();
			p.rides.add(r);
			Data.Stop out = r.route.stops.get(r.b);
			lat = out.lat;
			lng = out.lng;
		}
		p.walk += Data.distance(lat, lng, toLat, toLng);
		p.distance += p.walk;
		// Example: 1200 m of walking adds 1200/1.2 = 1000 seconds.
		p.duration += (int) Math.round(p.walk / WALK_SPEED);
		return p;
	}

	private static Comparator<Plan> comparator(final String policy) {
		return new Comparator<Plan>() {
			@Override
			public int compare(Plan x, Plan y) {
				if ("EBUS_TRANSFER_FIRST".equals(policy) && x.rides.size() != y.rides.size()) {
					return x.rides.size() - y.rides.size();
				}
				if ("EBUS_WALK_FIRST".equals(policy) && Math.round(x.walk) != Math.round(y.walk)) {
					return Double.compare(x.walk, y.walk);
				}
				return x.duration - y.duration;
			}
		};
	}

	static Map<String, Object> node(String title, double lat, double lng) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("title", title);
		m.put("lat", lat);
		m.put("lng", lng);
		return m;
	}

	private static Map<String, Object> walkStep(Map<String, Object> from, Map<String, Object> to, String target) {
		double d = Data.distance((Double) from.get("lat"), (Double) from.get("lng"), (Double) to.get("lat"),
				(Double) to.get("lng"));
		Map<String, Object> step = new LinkedHashMap<String, Object>();
		step.put("type", "WAKLING");
		step.put("instructions", "步行约" + Math.round(d) + "米，到达" + target);
		step.put("distance", (int) Math.round(d));
		step.put("duration", (int) Math.round(d / WALK_SPEED));
		step.put("title", "步行");
		step.put("passStationNum", 0);
		step.put("entrance", from);
		step.put("exit", to);
		List<double[]> points = new ArrayList<double[]>();
		points.add(new double[] { (Double) from.get("lat"), (Double) from.get("lng") });
		points.add(new double[] { (Double) to.get("lat"), (Double) to.get("lng") });
		step.put("wayPoints", points);
		return step;
	}

	private static Map<String, Object> json(Plan p, double fromLat, double fromLng, double toLat, double toLng) {
		Map<String, Object> start = node("起点", fromLat, fromLng);
		Map<String, Object> end = node("终点", toLat, toLng);
		List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
		Map<String, Object> at = start;
		for (Ride r : p.rides) {
			Data.Stop in = r.route.stops.get(r.a);
			Data.Stop out = r.route.stops.get(r.b);
			Map<String, Object> entrance = node(in.name, in.lat, in.lng);
			Map<String, Object> exit = node(out.name, out.lat, out.lng);
			Map<String, Object> walk = walkStep(at, entrance, in.name + (r.route.subway ? "地铁站" : "站"));
			// A walk that rounds to 0 m, as when the transfer stop has the same coordinates as the
			// exit, is left out.
			if ((Integer) walk.get("distance") > 0) {
				steps.add(walk);
			}
			Map<String, Object> ride = new LinkedHashMap<String, Object>();
			ride.put("type", r.route.subway ? "SUBWAY" : "BUSLINE");
			ride.put("instructions", "乘坐" + r.route.fullName() + "，经过" + (r.b - r.a) + "站，到达" + out.name);
			ride.put("distance", (int) Math.round(r.distance()));
			ride.put("duration", r.duration());
			ride.put("title", r.route.lineName);
			ride.put("passStationNum", r.b - r.a);
			ride.put("entrance", entrance);
			ride.put("exit", exit);
			List<double[]> points = new ArrayList<double[]>();
			for (int i = r.a; i <= r.b; i++) {
				points.add(new double[] { r.route.stops.get(i).lat, r.route.stops.get(i).lng });
			}
			ride.put("wayPoints", points);
			steps.add(ride);
			at = exit;
		}
		Map<String, Object> last = walkStep(at, end, "终点");
		if ((Integer) last.get("distance") > 0) {
			steps.add(last);
		}
		Map<String, Object> route = new LinkedHashMap<String, Object>();
		route.put("distance", (int) Math.round(p.distance));
		route.put("duration", p.duration);
		route.put("starting", start);
		route.put("terminal", end);
		route.put("steps", steps);
		return route;
	}
}
