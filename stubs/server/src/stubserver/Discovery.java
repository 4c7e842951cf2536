/*
 * Stand-in server for the app's backend, the discovery tab (bashi/apis/DiscoveryApis,
 * InteractiveApis): its data (data/discovery.json: the discovery list, ride-and-look labels,
 * contents, one-listen songs, one-draw pictures, activities, airport lines) read once, and the
 * state kept in memory while the server runs: praises by user, comments and replies, read and
 * share counts. Praises and comments come from users of Users (others are refused with 104), the
 * comments under their nicknames.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Discovery {

	/** Praise and comment types of the one-listen and one-draw screens. */
	static final int DRAW = 1;
	static final int MUSIC = 2;

	final JSONObject json;
	private final Map<String, Set<String>> praises = new LinkedHashMap<String, Set<String>>();
	private final Map<String, List<Map<String, Object>>> comments = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<Integer, List<Map<String, Object>>> replies = new LinkedHashMap<Integer, List<Map<String, Object>>>();
	private final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
	private int nextReplyId = 1;

	private Discovery(Data data) throws IOException {
		json = JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, "discovery.json").toPath()),
				StandardCharsets.UTF_8));
		for (Object o : json.getJSONArray("replies")) {
			JSONObject r = (JSONObject) o;
			addReply(r.getIntValue("contentID"), 0, 1, r.getString("nicKName"), r.getString("replyContent"),
					r.getString("publishTime"));
		}
		for (Object o : json.getJSONArray("comments")) {
			JSONObject c = (JSONObject) o;
			addComment(c.getIntValue("type"), c.getIntValue("id"), c.getString("NickName"), c.getString("CommentContent"),
					c.getString("CommentTime"));
		}
	}

	static Discovery of(Data data) {
		Map<String, Object> memory = data.memory("discovery");
		synchronized (memory) {
			if (!memory.containsKey("store")) {
				try {
					memory.put("store", new Discovery(data));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			return (Discovery) memory.get("store");
		}
	}

	/** The user's nickname as comments show it. */
	static String nickName(Data data, String userId) {
		Users.User u = Users.of(data).byId(userId);
		return u == null ? "" : u.nicKName;
	}

	static String time(Date when) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when);
	}

	List<JSONObject> list(String name) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : json.getJSONArray(name)) {
			list.add((JSONObject) o);
		}
		return list;
	}

	/** The item of a data list whose key has this int value, else refused with 104. */
	JSONObject require(String list, String key, int value, String what) throws Endpoint.Refused {
		for (JSONObject o : list(list)) {
			if (o.getIntValue(key) == value) {
				return o;
			}
		}
		throw new Endpoint.Refused(Status.NOT_FOUND, what + "不存在");
	}

	/** The music (type 2) or draw (type 1) of a praise, comment or share request. */
	JSONObject requireItem(int type, int id) throws Endpoint.Refused {
		if (type == MUSIC) {
			return require("music", "Id", id, "歌曲");
		} else if (type == DRAW) {
			return require("draws", "Id", id, "画");
		}
		throw new Endpoint.Refused(Status.BAD_PARAM, "参数type格式错误");
	}

	/** The page (1-based) of a list, newest first by PublishTime. */
	static List<JSONObject> page(List<JSONObject> all, int pageIndex, int pageSize) throws Endpoint.Refused {
		if (pageIndex < 1 || pageSize < 1) {
			throw new Endpoint.Refused(Status.BAD_PARAM, "分页参数错误");
		}
		List<JSONObject> sorted = new ArrayList<JSONObject>(all);
		Collections.sort(sorted, (a, b) -> b.getString("PublishTime").compareTo(a.getString("PublishTime")));
		int from = Math.min(sorted.size(), (pageIndex - 1) * pageSize);
		return sorted.subList(from, Math.min(sorted.size(), from + pageSize));
	}

	/** Whether the user praised the thing (key e.g. "2|1" for a song, "c|101" for a content). */
	synchronized boolean praised(String key, String userId) {
		Set<String> users = praises.get(key);
		return users != null && users.contains(userId);
	}

	/** Adds or removes a praise; false when it was already so. */
	synchronized boolean praise(String key, String userId, boolean on) {
		Set<String> users = praises.get(key);
		if (users == null) {
			users = new LinkedHashSet<String>();
			praises.put(key, users);
		}
		return on ? users.add(userId) : users.remove(userId);
	}

	synchronized int praiseCount(String key) {
		Set<String> users = praises.get(key);
		return users == null ? 0 : users.size();
	}

	synchronized int count(String key) {
		Integer n = counts.get(key);
		return n == null ? 0 : n.intValue();
	}

	synchronized int increment(String key) {
		int n = count(key) + 1;
		counts.put(key, n);
		return n;
	}

	synchronized void addComment(int type, int id, String nickName, String content, String time) {
		String key = type + "|" + id;
		List<Map<String, Object>> list = comments.get(key);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			comments.put(key, list);
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("AvatarImg", "");
		c.put("NickName", nickName);
		c.put("CommentContent", content);
		c.put("CommentTime", time);
		list.add(0, c);
	}

	synchronized List<Map<String, Object>> comments(int type, int id) {
		List<Map<String, Object>> list = comments.get(type + "|" + id);
		return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(list);
	}

	synchronized Map<String, Object> addReply(int contentId, int parentId, int actionType, String nickName, String content,
			String time) {
		List<Map<String, Object>> list = replies.get(contentId);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			replies.put(contentId, list);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("interactiveReplyID", nextReplyId++);
		r.put("replyContent", content);
		r.put("replayActionType", actionType);
		r.put("parentID", parentId);
		r.put("contentID", contentId);
		r.put("avatarImg", "");
		r.put("nicKName", nickName);
		r.put("publishTime", time);
		list.add(r);
		return r;
	}

	synchronized List<Map<String, Object>> replies(int contentId) {
		List<Map<String, Object>> list = replies.get(contentId);
		return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(list);
	}

	synchronized boolean hasReply(int contentId, int replyId) {
		for (Map<String, Object> r : replies(contentId)) {
			if (((Integer) r.get("interactiveReplyID")).intValue() == replyId) {
				return true;
			}
		}
		return false;
	}

	/** A content as the ride-and-look list shows it, with its live counts. */
	Map<String, Object> contentRow(Request request, JSONObject c) throws Endpoint.Refused {
		int id = c.getIntValue("ContentID");
		JSONObject mark = require("marks", "Id", c.getIntValue("MarkID"), "标签");
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("Id", id);
		row.put("ContentID", id);
		row.put("MarkID", c.getIntValue("MarkID"));
		row.put("ModuleTypeID", c.getIntValue("ModuleType"));
		row.put("MarkName", mark.getString("MarkName"));
		row.put("ColorValue", mark.getString("ColorValue"));
		row.put("Title", c.getString("Title"));
		row.put("Content", c.getString("Content"));
		row.put("CoverImg", Util.link(request, c.getString("CoverImg")));
		row.put("Url", Util.link(request, c.getString("Url")));
		row.put("IsStatistic", c.getIntValue("IsStatistic"));
		row.put("CommentNum", String.valueOf(replies(id).size()));
		row.put("PraiseCount", String.valueOf(c.getIntValue("PraiseCount") + praiseCount("c|" + id)));
		row.put("ShareCount", String.valueOf(c.getIntValue("ShareCount") + count("share|" + id)));
		row.put("ClickCount", c.getIntValue("ClickCount") + count("read|" + id));
		return row;
	}

	/** An article content (not a song or a picture) by id. */
	JSONObject article(int contentId) throws Endpoint.Refused {
		for (JSONObject c : list("contents")) {
			if (c.getIntValue("ContentID") == contentId && c.getIntValue("MarkID") > 2) {
				return c;
			}
		}
		throw new Endpoint.Refused(Status.NOT_FOUND, "内容不存在");
	}
}
