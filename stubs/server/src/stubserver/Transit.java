/*
 * Stand-in server for the app's backend, TransitService (real-time bus, bashi/apis/ElectronApis):
 * the helpers its endpoints share. Lines are looked up by name and lineType (1 = direction 0,
 * 2 = direction 1 of buslines.json). Real-time buses are worked out from the line data and the
 * request's clock: a bus leaves the first station every "headway" minutes from firstTime to
 * lastTime, runs at SPEED between stations and stands DWELL seconds at each one. Collections
 * (per userid) and on-bus reminders are kept in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class Transit {

	/** Metres per second (20 km/h). */
	static final double SPEED = 20000.0 / 3600;
	/** Seconds a bus stands at a station. */
	static final int DWELL = 30;
	static final int DEFAULT_HEADWAY = 10;
	static final double NEAR_RADIUS = 1000;
	static final double MAP_RADIUS = 1500;

	/** extcode / ExtCode / busState values. */
	static final int WAITING = 1;
	static final int FINISHED = 2;
	static final int AT_STOP = 3;
	static final int COUNT = 4;
	static final int NO_DATA = 5;

	private Transit() {
	}

	/** A bus on the road at the request time. */
	static class Bus {
		/** Departure number of the day, 0 = first bus. */
		int k;
		boolean lastBus;
		/** The station it stands at (atStop) or has left. */
		int stop;
		boolean atStop;
		/** Metres from the first station. */
		double metres;
		int crowded;
	}

	/** "1路", "1" or "1路(...)" → "1". */
	static String bare(String lineName) {
		String s = lineName == null ? "" : lineName.trim();
		int p = s.indexOf('(');
		if (p > 0) {
			s = s.substring(0, p);
		}
		return s.endsWith("路") ? s.substring(0, s.length() - 1) : s;
	}

	static int direction(int lineType) {
		return lineType == 2 ? 1 : 0;
	}

	static int lineType(Data.Route r) {
		return r.direction + 1;
	}

	/** The bus route of that name and lineType (1 or 2), else null. */
	static Data.Route busRoute(Data data, String name, int lineType) {
		String b = bare(name);
		for (Data.Route r : data.routes) {
			if (!r.subway && r.direction == direction(lineType) && (bare(r.lineName).equals(b) || r.lineId.equals(b))) {
				return r;
			}
		}
		return null;
	}

	/** Like busRoute, refusing an unknown line (104) or lineType (103). */
	static Data.Route requireBusRoute(Data data, String name, String lineType) throws Endpoint.Refused {
		int type = parseLineType(lineType);
		Data.Route r = busRoute(data, name, type);
		if (r == null) {
			throw new Endpoint.Refused(Status.NOT_FOUND, "没有找到线路“" + name + "”");
		}
		return r;
	}

	static int parseLineType(String lineType) throws Endpoint.Refused {
		if (!"1".equals(lineType) && !"2".equals(lineType)) {
			throw new Endpoint.Refused(Status.BAD_PARAM, "线路方向错误");
		}
		return Integer.parseInt(lineType);
	}

	/** The two directions of a metro line named "地铁1号线", "1号线", "M1" or "1". */
	static List<Data.Route> metroRoutes(Data data, String name) {
		String n = name == null ? "" : name.trim();
		List<Data.Route> found = new ArrayList<Data.Route>();
		for (Data.Route r : data.routes) {
			String no = r.lineId.substring(1);
			if (r.subway && (r.lineName.equals(n) || r.lineId.equalsIgnoreCase(n) || (no + "号线").equals(n) || no.equals(n))) {
				found.add(r);
			}
		}
		return found;
	}

	/** Index of the station with that gps number on the route, else -1. */
	static int stopIndex(Data.Route r, String gpsNumber) {
		for (int i = 0; i < r.stops.size(); i++) {
			if (r.stops.get(i).gpsNumber != null && r.stops.get(i).gpsNumber.equals(gpsNumber)) {
				return i;
			}
		}
		return -1;
	}

	/** Bus stops with that gps number (any line), else null. */
	static Data.Stop busStop(Data data, String gpsNumber) {
		for (Data.Route r : data.routes) {
			if (!r.subway && stopIndex(r, gpsNumber) >= 0) {
				return r.stops.get(stopIndex(r, gpsNumber));
			}
		}
		return null;
	}

	/** Metres from the first station to each station. */
	static double[] along(Data.Route r) {
		double[] m = new double[r.stops.size()];
		for (int i = 1; i < m.length; i++) {
			Data.Stop a = r.stops.get(i - 1);
			Data.Stop b = r.stops.get(i);
			m[i] = m[i - 1] + Data.distance(a.lat, a.lng, b.lat, b.lng);
		}
		return m;
	}

	static int headway(Data data, Data.Route r) {
		JSONObject line = data.busLines.get(r.lineId);
		return line != null && line.getIntValue("headway") > 0 ? line.getIntValue("headway") : DEFAULT_HEADWAY;
	}

	/** "06:30" → seconds after midnight. */
	static int seconds(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60;
	}

	/** The request's clock as seconds after midnight. */
	static int now(Request request) {
		Calendar c = Calendar.getInstance();
		c.setTime(Util.requestTime(request));
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	/** Departures of the day, in seconds after midnight. */
	static List<Integer> departures(Data data, Data.Route r) {
		List<Integer> list = new ArrayList<Integer>();
		int last = seconds(r.lastTime);
		for (int t = seconds(r.firstTime); t <= last; t += headway(data, r) * 60) {
			list.add(t);
		}
		return list;
	}

	/** The buses on the route at time t (seconds after midnight), nearest the end first. */
	static List<Bus> buses(Data data, Data.Route r, int t) {
		double[] m = along(r);
		int n = m.length;
		List<Integer> deps = departures(data, r);
		List<Bus> list = new ArrayList<Bus>();
		for (int k = 0; k < deps.size(); k++) {
			double run = t - deps.get(k);
			if (run < 0) {
				continue;
			}
			Bus bus = null;
			for (int i = 0; i < n; i++) {
				double arrive = i * DWELL + m[i] / SPEED;
				if (run < arrive) {
					break;
				}
				bus = new Bus();
				bus.stop = i;
				if (run < arrive + DWELL) {
					bus.atStop = true;
					bus.metres = m[i];
				} else if (i < n - 1) {
					bus.metres = m[i] + (run - arrive - DWELL) * SPEED;
				} else {
					bus = null;
				}
			}
			if (bus != null) {
				bus.k = k;
				bus.lastBus = k == deps.size() - 1;
				int hour = deps.get(k) / 3600;
				boolean rush = (hour >= 7 && hour < 9) || (hour >= 17 && hour < 19);
				bus.crowded = rush ? 2 + k % 2 : 1 + (k % 3 == 0 ? 1 : 0);
				list.add(bus);
			}
		}
		Collections.sort(list, new Comparator<Bus>() {
			@Override
			public int compare(Bus a, Bus b) {
				return Double.compare(b.metres, a.metres);
			}
		});
		return list;
	}

	/** The buses that have not yet passed station s, nearest first. */
	static List<Bus> coming(Data data, Data.Route r, int s, int t) {
		List<Bus> list = new ArrayList<Bus>();
		for (Bus b : buses(data, r, t)) {
			if (b.stop < s || (b.stop == s && b.atStop)) {
				list.add(b);
			}
		}
		return list;
	}

	/** Stations between the bus and station s (0 = at it). */
	static int stopsAway(Bus b, int s) {
		return s - b.stop;
	}

	static double metresTo(Data.Route r, Bus b, int s) {
		return Math.max(0, along(r)[s] - b.metres);
	}

	/** "0", "850米" or "1.2公里". */
	static String disText(double metres) {
		long m = Math.round(metres);
		if (m == 0) {
			return "0";
		}
		return m < 1000 ? m + "米" : String.format("%.1f公里", m / 1000.0);
	}

	/** extcode for a station with no bus coming: 1 while buses will still leave today, else 2. */
	static int noBusCode(Data data, Data.Route r, int t) {
		List<Integer> deps = departures(data, r);
		return !deps.isEmpty() && deps.get(deps.size() - 1) > t ? WAITING : FINISHED;
	}

	static String message(int code, int number) {
		switch (code) {
		case WAITING:
			return "等待发车";
		case FINISHED:
			return "已收班";
		case AT_STOP:
			return "到站";
		case COUNT:
			return number + "站";
		default:
			return "暂无数据";
		}
	}

	/** A bus's plate: 川A, two digits of the line, the direction, the departure number. */
	static String plate(Data.Route r, Bus b) {
		return String.format("川A%02d%d%02d", Math.abs(r.lineId.hashCode()) % 100, r.direction + 1, b.k % 100);
	}

	/** "地铁1号线#2B5FA8,地铁2号线#F08300" for the metro lines at a station of that name; "" for none. */
	static String metroTags(Data data, String stationName) {
		StringBuilder sb = new StringBuilder();
		for (String name : data.linesAt(stationName, true)) {
			Data.Route m = metroRoutes(data, name).get(0);
			sb.append(sb.length() == 0 ? "" : ",").append(name).append(m.color);
		}
		return sb.toString();
	}

	/** Bus routes stopping at a station of that name where buses can still be boarded (not the last stop). */
	static List<Data.Route> busRoutesAt(Data data, String stationName) {
		List<Data.Route> list = new ArrayList<Data.Route>();
		for (Data.Route r : data.routes) {
			if (r.subway) {
				continue;
			}
			for (int i = 0; i < r.stops.size() - 1; i++) {
				if (r.stops.get(i).name.equals(stationName)) {
					list.add(r);
					break;
				}
			}
		}
		return list;
	}

	static Data.Stop stopNamed(Data.Route r, String stationName) {
		for (Data.Stop s : r.stops) {
			if (s.name.equals(stationName)) {
				return s;
			}
		}
		return null;
	}

	/** Stations (bus or metro, first stop of each name) within radius metres, nearest first, with their distance. */
	static List<Map.Entry<Data.Stop, Double>> near(Data data, boolean subway, double lat, double lng, double radius) {
		List<Map.Entry<Data.Stop, Double>> list = new ArrayList<Map.Entry<Data.Stop, Double>>();
		for (Data.Stop s : data.stations(subway).values()) {
			double d = Data.distance(lat, lng, s.lat, s.lng);
			if (d <= radius) {
				list.add(new java.util.AbstractMap.SimpleEntry<Data.Stop, Double>(s, d));
			}
		}
		sortByDistance(list);
		return list;
	}

	static void sortByDistance(List<Map.Entry<Data.Stop, Double>> list) {
		Collections.sort(list, new Comparator<Map.Entry<Data.Stop, Double>>() {
			@Override
			public int compare(Map.Entry<Data.Stop, Double> a, Map.Entry<Data.Stop, Double> b) {
				return Double.compare(a.getValue(), b.getValue());
			}
		});
	}

	static String timeText(Request request) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Util.requestTime(request));
	}

	/** The user's collections (MyCollectBean-shaped maps), in the order they were added; first the stations of data/collections.json. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> collections(Data data, String userId) {
		Map<String, Object> byUser = data.memory("collectionsByUser");
		if (!byUser.containsKey(userId)) {
			List<Map<String, Object>> list = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
			CollectedStations.seed(data, userId, list);
			byUser.putIfAbsent(userId, list);
		}
		return (List<Map<String, Object>>) byUser.get(userId);
	}

	/** The user's collection of that line and lineType, else null. */
	static Map<String, Object> collection(Data data, String userId, String lineName, int lineType) {
		synchronized (collections(data, userId)) {
			for (Map<String, Object> c : collections(data, userId)) {
				if (bare((String) c.get("collectionContent")).equals(bare(lineName))
						&& ((Integer) c.get("lineType")).intValue() == lineType) {
					return c;
				}
			}
		}
		return null;
	}

	static int nextCollectionId(Data data) {
		Map<String, Object> counters = data.memory("transitCounters");
		counters.putIfAbsent("collectionId", new AtomicInteger(1000));
		return ((AtomicInteger) counters.get("collectionId")).incrementAndGet();
	}

	/** A value of a JSON object whatever the case of its key (fastjson writes getGPSNum as "gPSNum"). */
	static String value(JSONObject o, String name) {
		for (Map.Entry<String, Object> e : o.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null) {
				return String.valueOf(e.getValue());
			}
		}
		return null;
	}

	/** A status/msg answer (bashi.bean.Status); resultdes carries the same text. */
	static Map<String, Object> statusMsg(int status, String msg) {
		Map<String, Object> map = status == Status.OK ? Status.ok() : Status.error(status, msg);
		map.put("resultdes", msg);
		map.put("msg", msg);
		return map;
	}

	static Map<String, Object> copy(Map<String, Object> m) {
		return new LinkedHashMap<String, Object>(m);
	}
}
