/*
 * Stand-in server for the app's backend (all *.example hosts): the data it answers from
 * (stubs/server/data: bus lines, metro lines, places, app versions and notices), read once, and
 * the state kept in memory while it runs.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Data {

	/** A stop of a line (bus station or metro station). */
	public static class Stop {
		public final String name;
		public final double lat;
		public final double lng;
		public final String gpsNumber;
		/** Metro exits (JSON objects name/description/lat/lng); empty for bus stops. */
		public final List<JSONObject> exits;

		Stop(String name, double lat, double lng, String gpsNumber, List<JSONObject> exits) {
			this.name = name;
			this.lat = lat;
			this.lng = lng;
			this.gpsNumber = gpsNumber;
			this.exits = exits;
		}
	}

	/** One direction of a bus or metro line. uid is lineId_direction. */
	public static class Route {
		public final String uid;
		public final String lineId;
		public final String lineName;
		public final int direction;
		public final boolean subway;
		public final String color;
		public final String firstTime;
		public final String lastTime;
		public final List<Stop> stops;

		Route(String lineId, String lineName, int direction, boolean subway, String color, String firstTime,
				String lastTime, List<Stop> stops) {
			this.uid = lineId + "_" + direction;
			this.lineId = lineId;
			this.lineName = lineName;
			this.direction = direction;
			this.subway = subway;
			this.color = color;
			this.firstTime = firstTime;
			this.lastTime = lastTime;
			this.stops = stops;
		}

		/** e.g. "1路(人民北路-火车南站)". */
		public String fullName() {
			return lineName + "(" + stops.get(0).name + "-" + stops.get(stops.size() - 1).name + ")";
		}
	}

	public final File dir;
	public final String city;
	public final List<Route> routes = new ArrayList<Route>();
	/** The bus lines of buslines.json as read (headway, changeNotice...), by lineId. */
	public final Map<String, JSONObject> busLines = new LinkedHashMap<String, JSONObject>();
	public final List<JSONObject> places = new ArrayList<JSONObject>();
	public final JSONObject app;
	/** In-memory state shared by the endpoints, by name (e.g. "noticeListMd5ByKey"). */
	public final Map<String, Map<String, Object>> state = new ConcurrentHashMap<String, Map<String, Object>>();

	public Data(File dir) throws IOException {
		this.dir = dir;
		JSONObject bus = read("buslines.json");
		city = bus.getString("city");
		for (Object o : bus.getJSONArray("lines")) {
			JSONObject line = (JSONObject) o;
			busLines.put(line.getString("lineId"), line);
			for (Object d : line.getJSONArray("directions")) {
				JSONObject dir2 = (JSONObject) d;
				List<Stop> stops = new ArrayList<Stop>();
				for (Object s : dir2.getJSONArray("stations")) {
					JSONObject st = (JSONObject) s;
					stops.add(new Stop(st.getString("name"), st.getDoubleValue("lat"), st.getDoubleValue("lng"),
							st.getString("gpsNumber"), Collections.<JSONObject>emptyList()));
				}
				routes.add(new Route(line.getString("lineId"), line.getString("lineName"), dir2.getIntValue("direction"),
						false, null, dir2.getString("firstTime"), dir2.getString("lastTime"), stops));
			}
		}
		JSONObject metro = read("metro.json");
		for (Object o : metro.getJSONArray("lines")) {
			JSONObject line = (JSONObject) o;
			List<Stop> stops = new ArrayList<Stop>();
			int i = 1;
			for (Object s : line.getJSONArray("stations")) {
				JSONObject st = (JSONObject) s;
				List<JSONObject> exits = new ArrayList<JSONObject>();
				JSONArray ex = st.getJSONArray("exits");
				if (ex != null) {
					for (Object e : ex) {
						exits.add((JSONObject) e);
					}
				}
				stops.add(new Stop(st.getString("name"), st.getDoubleValue("lat"), st.getDoubleValue("lng"),
						line.getString("lineId") + String.format("%02d", i++), exits));
			}
			List<Stop> back = new ArrayList<Stop>(stops);
			Collections.reverse(back);
			for (int d = 0; d < 2; d++) {
				routes.add(new Route(line.getString("lineId"), line.getString("lineName"), d, true, line.getString("color"),
						line.getString("firstTime"), line.getString("lastTime"), d == 0 ? stops : back));
			}
		}
		for (Object o : read("places.json").getJSONArray("places")) {
			places.add((JSONObject) o);
		}
		app = read("app.json");
	}

	private JSONObject read(String name) throws IOException {
		return JSON.parseObject(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	public Route route(String uid) {
		for (Route r : routes) {
			if (r.uid.equals(uid)) {
				return r;
			}
		}
		return null;
	}

	/** Stops by name, first occurrence of each name, bus or metro. */
	public Map<String, Stop> stations(boolean subway) {
		Map<String, Stop> map = new LinkedHashMap<String, Stop>();
		for (Route r : routes) {
			if (r.subway == subway) {
				for (Stop s : r.stops) {
					if (!map.containsKey(s.name)) {
						map.put(s.name, s);
					}
				}
			}
		}
		return map;
	}

	/** Names of the lines (bus or metro) that stop at a station of that name. */
	public List<String> linesAt(String stationName, boolean subway) {
		List<String> names = new ArrayList<String>();
		for (Route r : routes) {
			if (r.subway != subway || names.contains(r.lineName)) {
				continue;
			}
			for (Stop s : r.stops) {
				if (s.name.equals(stationName)) {
					names.add(r.lineName);
					break;
				}
			}
		}
		return names;
	}

	public Map<String, Object> memory(String name) {
		Map<String, Object> map = state.get(name);
		if (map == null) {
			state.putIfAbsent(name, new ConcurrentHashMap<String, Object>());
			map = state.get(name);
		}
		return map;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	public static boolean cityMatches(String requested, String city) {
		return requested == null || requested.isEmpty() || requested.contains(city) || city.contains(requested);
	}
}
