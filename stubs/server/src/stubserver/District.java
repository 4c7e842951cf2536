/*
 * Stand-in server for the app's backend: the district votes and five-star lines (tab 3) share
 * this state. It is read once from data/district.json (banners, notices, votes with their plans,
 * people, tags, and the votes, travel demands and line ratings already given) and the bus lines of
 * data/buslines.json; what the app adds (votes, demands, ratings, logs, page reads) is kept in
 * memory. Lists are guarded by synchronizing on them.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class District {

	final JSONObject json;
	/** Votes given: uid, line (vote ID), item (plan Id), lat, lng, open, time. */
	final List<JSONObject> voters = new ArrayList<JSONObject>();
	/** Travel demands (AddUserRequirment's data) with time, reply, replyTime. */
	final List<JSONObject> requirements = new ArrayList<JSONObject>();
	/** Line ratings: uid, line (lineId), stars, tags (ids, comma-separated), lat, lng, open, time. */
	final List<JSONObject> appraisals = new ArrayList<JSONObject>();
	/** AddTfDataLog entries as sent. */
	final List<String> logs = new ArrayList<String>();
	final AtomicInteger reads;
	private final Data data;

	private District(Data data) throws IOException {
		this.data = data;
		json = JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, "district.json").toPath()),
				StandardCharsets.UTF_8));
		for (String name : new String[] { "voters", "requirements", "appraisals" }) {
			for (Object o : json.getJSONArray(name)) {
				list(name).add((JSONObject) o);
			}
		}
		reads = new AtomicInteger(json.getIntValue("readCount"));
	}

	private List<JSONObject> list(String name) {
		return "voters".equals(name) ? voters : "requirements".equals(name) ? requirements : appraisals;
	}

	static District of(Data data) {
		Map<String, Object> memory = data.memory("district");
		synchronized (memory) {
			if (!memory.containsKey("state")) {
				try {
					memory.put("state", new District(data));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			return (District) memory.get("state");
		}
	}

	static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			throw new IllegalArgumentException(time);
		}
	}

	JSONObject vote(int id) {
		for (Object o : json.getJSONArray("votes")) {
			if (((JSONObject) o).getIntValue("ID") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	JSONObject vote(Request request, String name) throws Endpoint.Refused {
		JSONObject vote = vote(request.requiredInt(name));
		if (vote == null) {
			throw new Endpoint.Refused(Status.NOT_FOUND, "投票不存在");
		}
		return vote;
	}

	/** 1 while the vote is open at that time, else 2 (ended or not begun). */
	static int lineState(JSONObject vote, Date when) {
		return when.before(parse(vote.getString("BeginTime"))) || when.after(parse(vote.getString("EndTime"))) ? 2 : 1;
	}

	static JSONObject plan(JSONObject vote, int itemId) {
		for (Object o : vote.getJSONArray("plans")) {
			if (((JSONObject) o).getIntValue("Id") == itemId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The vote a user gave on a vote (line), or null. */
	JSONObject votedBy(String uid, int line) {
		synchronized (voters) {
			for (JSONObject v : voters) {
				if (v.getString("uid").equals(uid) && v.getIntValue("line") == line) {
					return v;
				}
			}
		}
		return null;
	}

	int votesFor(int line, int item) {
		int n = 0;
		synchronized (voters) {
			for (JSONObject v : voters) {
				if (v.getIntValue("line") == line && v.getIntValue("item") == item) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * NickName, Sex, Logo, LV, Tags of a user: the district's people, else the account of
	 * data/users.json (its name as others see it, its sex, avatar, level and label names), else the
	 * id as the name.
	 */
	JSONObject profile(String uid) {
		for (Object o : json.getJSONArray("people")) {
			if (((JSONObject) o).getString("UserID").equals(uid)) {
				return (JSONObject) o;
			}
		}
		Users users = Users.of(data);
		Users.User u = users.byId(uid);
		JSONObject p = new JSONObject(true);
		p.put("UserID", uid);
		p.put("NickName", u == null ? uid : Personal.name(u));
		p.put("Sex", u == null ? "" : u.sex);
		p.put("Logo", u == null ? "" : u.avatarImg);
		p.put("LV", u == null ? "1" : String.valueOf(users.levelOf(u)));
		p.put("Tags", u == null ? "" : users.markNames(u.userMark));
		return p;
	}

	JSONObject tag(String id) {
		for (Object o : json.getJSONArray("tags")) {
			if (((JSONObject) o).getString("Id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** A tag as EvaluateTag reads it. */
	static Map<String, Object> tagBean(JSONObject tag) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("Id", tag.getString("Id"));
		bean.put("TagName", tag.getString("TagName"));
		bean.put("TagType", tag.getIntValue("TagType"));
		return bean;
	}

	/** The bus line of buslines.json with that lineId, or null. */
	static JSONObject busLine(Data data, String lineId) {
		return lineId == null ? null : data.busLines.get(lineId);
	}

	/** The ratings of a line. */
	List<JSONObject> appraisalsOf(String lineId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (appraisals) {
			for (JSONObject a : appraisals) {
				if (a.getString("line").equals(lineId)) {
					list.add(a);
				}
			}
		}
		return list;
	}

	/** A line as StarBusListResponse.StarBus reads it: the average of its ratings, one decimal. */
	Map<String, Object> starBus(JSONObject line) {
		List<JSONObject> list = appraisalsOf(line.getString("lineId"));
		double sum = 0;
		for (JSONObject a : list) {
			sum += a.getIntValue("stars");
		}
		JSONObject dir = line.getJSONArray("directions").getJSONObject(0);
		JSONArray stations = dir.getJSONArray("stations");
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("Id", line.getString("lineId"));
		bean.put("BusNumber", line.getString("lineName"));
		bean.put("Number", String.valueOf(list.size()));
		bean.put("BeginStation", stations.getJSONObject(0).getString("name"));
		bean.put("EndStation", stations.getJSONObject(stations.size() - 1).getString("name"));
		bean.put("Score", String.format(java.util.Locale.ROOT, "%.1f", list.isEmpty() ? 0 : sum / list.size()));
		return bean;
	}

	/** A copy of the list, newest "time" first. */
	static List<JSONObject> newestFirst(List<JSONObject> list) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("time").compareTo(a.getString("time"));
			}
		});
		return sorted;
	}

	/** Items of a list for page pi (from 1) of ps items. */
	static <T> List<T> page(List<T> all, int ps, int pi) {
		int from = Math.max(0, (pi - 1) * ps);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + ps)));
	}

	/** Whole metres from the request's lon/lat to a point, as text; "0" without a position. */
	static String distance(Request request, double lat, double lng) {
		try {
			double rlat = Double.parseDouble(request.param("lat"));
			double rlng = Double.parseDouble(request.param("lon"));
			return String.valueOf(Math.round(Data.distance(rlat, rlng, lat, lng)));
		} catch (RuntimeException e) {
			return "0";
		}
	}
}
