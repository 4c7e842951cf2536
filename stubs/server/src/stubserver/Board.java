/*
 * Stand-in server for the app's backend, BusService (the older stop board, bashi/dzzp/apis/Apis):
 * the helpers its endpoints share. Lines, stations and the buses on the road come from the same
 * line data and clock as TransitService (Transit). The board's collected lines (per userid, line
 * and lineType, no station) are kept in memory apart from TransitService's collections.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Board {

	/** The userid the board asks with when nobody is logged in: its lines are recommended ones. */
	static final String RECOMMENDED = "6";
	/** status of CheckMyCollectionIsNotExist: collected / not collected. */
	static final int COLLECTED = 601;
	static final int NOT_COLLECTED = 602;
	/** status of addMyCollection for a line already collected. */
	static final int ALREADY = 8;

	private Board() {
	}

	/** An app parameter whatever the case of its name (the board sends userid and userID, gpsnumber and gpsNumber). */
	static String param(Request request, String name) {
		if (request.appParams != null) {
			for (Map.Entry<String, String> e : request.appParams.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
		}
		return null;
	}

	static String required(Request request, String name) throws Endpoint.Refused {
		String value = param(request, name);
		if (value == null || value.isEmpty()) {
			throw new Endpoint.Refused(Status.BAD_PARAM, "缺少参数" + name);
		}
		return value;
	}

	/** The bus route of that line name with a station of that gps number. */
	static Data.Route routeAt(Data data, String lineName, String gps) throws Endpoint.Refused {
		for (Data.Route r : data.routes) {
			if (!r.subway && Transit.bare(r.lineName).equals(Transit.bare(lineName)) && Transit.stopIndex(r, gps) >= 0) {
				return r;
			}
		}
		throw new Endpoint.Refused(Status.NOT_FOUND, "站点不在" + Transit.bare(lineName) + "路上");
	}

	/** Whether buses of the route run at time t (seconds after midnight). */
	static boolean inRunTime(Data.Route r, int t) {
		return t >= Transit.seconds(r.firstTime) && t <= Transit.seconds(r.lastTime);
	}

	/** One direction of a line for the board (BusLineRealInfo): direction, times, ordered stations. */
	static Map<String, Object> lineInfo(Data.Route r, int t) {
		List<Map<String, Object>> stations = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < r.stops.size(); i++) {
			Data.Stop s = r.stops.get(i);
			Map<String, Object> st = new LinkedHashMap<String, Object>();
			st.put("stationName", s.name);
			st.put("stationGps", s.gpsNumber);
			st.put("stationOrder", i);
			st.put("latitude", s.lat);
			st.put("longitude", s.lng);
			stations.add(st);
		}
		Map<String, Object> line = new LinkedHashMap<String, Object>();
		line.put("lineName", Transit.bare(r.lineName));
		line.put("lineType", Transit.lineType(r));
		line.put("direction", r.stops.get(r.stops.size() - 1).name);
		line.put("beginTime", r.firstTime);
		line.put("endTime", r.lastTime);
		line.put("inRunTime", inRunTime(r, t));
		line.put("stationlist", stations);
		return line;
	}

	/** The lines (as "name|lineType") the user collected on the board, in the order collected. */
	@SuppressWarnings("unchecked")
	static List<String> collections(Data data, String userId) {
		Map<String, Object> byUser = data.memory("boardCollections");
		byUser.putIfAbsent(userId, Collections.synchronizedList(new ArrayList<String>()));
		return (List<String>) byUser.get(userId);
	}

	static String key(Data.Route r) {
		return Transit.bare(r.lineName) + "|" + Transit.lineType(r);
	}

	/** Where a bus is at time t: between its station and the next, by the metres it has run. */
	static double[] position(Data.Route r, Transit.Bus b) {
		double[] m = Transit.along(r);
		Data.Stop a = r.stops.get(b.stop);
		if (b.atStop || b.stop == r.stops.size() - 1) {
			return new double[] { a.lat, a.lng };
		}
		Data.Stop c = r.stops.get(b.stop + 1);
		double f = (b.metres - m[b.stop]) / (m[b.stop + 1] - m[b.stop]);
		return new double[] { a.lat + (c.lat - a.lat) * f, a.lng + (c.lng - a.lng) * f };
	}
}
