/*
 * Stand-in server for the app's backend: the custom-bus lines (定制公交) of data/custombus.json
 * with their daily reservation and ordering windows, and what users do with them (reservations,
 * orders, payments, travel surveys), kept in memory. The month a line runs is the request's.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CustomBus {

	/** An order of a month's tickets on a line: the bus to work and/or the bus back. */
	static final class Order {
		String orderNo;
		int orderId;
		String userId;
		String routeId;
		int year;
		int month;
		String onCarId;
		String offCarId;
		double submitPrice;
		boolean paid;
		String payWay;
	}

	final JSONObject json;
	/** userid|route|year|month → {busOnWorkLineID, busOffWorkLineID} ("0" for none). */
	final Map<String, String[]> reservations = new LinkedHashMap<String, String[]>();
	/** By order number, in the order they were made. */
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final List<JSONObject> surveys = new ArrayList<JSONObject>();
	int lastOrderId;

	CustomBus(Data data) {
		try {
			json = JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, "custombus.json").toPath()),
					StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	List<JSONObject> routes() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : json.getJSONArray("routes")) {
			list.add((JSONObject) o);
		}
		return list;
	}

	JSONObject route(String id) throws Endpoint.Refused {
		for (JSONObject r : routes()) {
			if (r.getString("feasibleRouteID").equals(id)) {
				return r;
			}
		}
		throw new Endpoint.Refused(Status.NOT_FOUND, "没有这条定制公交线路");
	}

	static List<JSONObject> buses(JSONObject route) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : route.getJSONArray("buses")) {
			list.add((JSONObject) o);
		}
		return list;
	}

	/** The bus of the route whose key (lineID or carID) is id, in the direction gB; null for "0". */
	static JSONObject bus(JSONObject route, String key, String id, int gB) throws Endpoint.Refused {
		if (id == null || id.isEmpty() || "0".equals(id)) {
			return null;
		}
		for (JSONObject b : buses(route)) {
			if (b.getString(key).equals(id) && b.getIntValue("gB") == gB) {
				return b;
			}
		}
		throw new Endpoint.Refused(Status.NOT_FOUND, (gB == 1 ? "下班" : "上班") + "班次不属于该线路");
	}

	/** The userid of the request: the logged-in user's token. */
	static String user(Request request, String name) throws Endpoint.Refused {
		String user = request.required(name);
		if ("0".equals(user)) {
			throw new Endpoint.Refused(Status.REFUSED, "请先登录");
		}
		return user;
	}

	static int[] yearMonth(Date when) {
		Calendar c = Calendar.getInstance();
		c.setTime(when);
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1 };
	}

	/** Monday to Friday of the month: the days the buses run. */
	static int days(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		int n = 0;
		while (c.get(Calendar.MONTH) == month - 1) {
			int d = c.get(Calendar.DAY_OF_WEEK);
			if (d != Calendar.SATURDAY && d != Calendar.SUNDAY) {
				n++;
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return n;
	}

	/**
	 * A window {from, to, begin, end} open every day from begin to end, from day "from" to day
	 * "to": timeType 0 (not yet open: timeDesc counts down to the opening), 1 (open: timeDesc
	 * counts down to the closing) or -1 (over), timeBegin and timeEnd "date HH:mm:ss".
	 */
	static Map<String, Object> window(JSONObject w, Date when) throws ParseException {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(when);
		String now = new SimpleDateFormat("HH:mm:ss").format(when);
		String from = w.getString("from");
		String to = w.getString("to");
		String begin = w.getString("begin");
		String end = w.getString("end");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String type;
		long left;
		if (today.compareTo(to) > 0 || (today.equals(to) && now.compareTo(end) >= 0)) {
			type = "-1";
			left = -1;
		} else if (today.compareTo(from) < 0) {
			type = "0";
			left = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(from + " " + begin).getTime() - when.getTime()) / 1000;
		} else if (now.compareTo(begin) < 0) {
			type = "0";
			left = seconds(begin) - seconds(now);
		} else if (now.compareTo(end) < 0) {
			type = "1";
			left = seconds(end) - seconds(now);
		} else {
			type = "0";
			left = 24 * 3600 - seconds(now) + seconds(begin);
		}
		m.put("timeType", type);
		m.put("timeDesc", left < 0 ? "" : String.format("%02d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60));
		m.put("timeBegin", from + " " + begin);
		m.put("timeEnd", to + " " + end);
		return m;
	}

	static boolean open(JSONObject w, Date when) throws ParseException {
		return "1".equals(window(w, when).get("timeType"));
	}

	private static long seconds(String hhmmss) {
		String[] p = hhmmss.split(":");
		return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
	}

	static String key(String user, String routeId, int year, int month) {
		return user + "|" + routeId + "|" + year + "|" + month;
	}

	/** The user's reservation of the route for the month, or null. */
	String[] reservation(String user, String routeId, int year, int month) {
		return reservations.get(key(user, routeId, year, month));
	}

	/** Users who reserved the bus (lineID) for the month, the data's count included. */
	int reserved(JSONObject bus, int year, int month) {
		int n = bus.getIntValue("reserved");
		for (Map.Entry<String, String[]> e : reservations.entrySet()) {
			if (e.getKey().endsWith("|" + year + "|" + month)
					&& (bus.getString("lineID").equals(e.getValue()[0]) || bus.getString("lineID").equals(e.getValue()[1]))) {
				n++;
			}
		}
		return n;
	}

	/** Tickets of the bus (carID) sold for the month: the data's count and the paid orders. */
	int sold(JSONObject bus, int year, int month) {
		int n = bus.getIntValue("sold");
		for (Order o : orders.values()) {
			if (o.paid && o.year == year && o.month == month
					&& (bus.getString("carID").equals(o.onCarId) || bus.getString("carID").equals(o.offCarId))) {
				n++;
			}
		}
		return n;
	}

	/** The user's latest order of the route for the month, or null. */
	Order order(String user, String routeId, int year, int month) {
		Order found = null;
		for (Order o : orders.values()) {
			if (o.userId.equals(user) && o.routeId.equals(routeId) && o.year == year && o.month == month) {
				found = o;
			}
		}
		return found;
	}

	/** Tickets left on the route for the month (all its buses). */
	int surplus(JSONObject route, int year, int month) {
		int n = 0;
		for (JSONObject b : buses(route)) {
			n += Math.max(0, b.getIntValue("totalTickets") - sold(b, year, month));
		}
		return n;
	}
}
