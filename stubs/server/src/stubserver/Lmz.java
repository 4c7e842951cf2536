/*
 * Stand-in server for the app's backend: the audio station's data (stubs/server/data/lmz.json:
 * anchors, their audios and first comments; the audio files in data/files) and what users add
 * while it runs (praises, comments), shared by the BashiGoService/*Lmz* endpoints.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Lmz {

	private final Data data;
	final List<JSONObject> anchors = new ArrayList<JSONObject>();
	/** Newest first. */
	final List<JSONObject> audios = new ArrayList<JSONObject>();
	/** Users who praised each audio, by audio id. */
	private final Map<String, Set<String>> praises = new LinkedHashMap<String, Set<String>>();
	/** Comments of each audio (AudioCommentList.AudioComment), newest first, by audio id. */
	private final Map<String, List<Map<String, Object>>> comments = new LinkedHashMap<String, List<Map<String, Object>>>();

	private Lmz(Data data) throws IOException {
		this.data = data;
		JSONObject lmz = JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, "lmz.json").toPath()),
				StandardCharsets.UTF_8));
		for (Object o : lmz.getJSONArray("anchors")) {
			anchors.add((JSONObject) o);
		}
		for (Object o : lmz.getJSONArray("audios")) {
			JSONObject a = (JSONObject) o;
			audios.add(a);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Object c : a.getJSONArray("comments")) {
				JSONObject cj = (JSONObject) c;
				list.add(comment(cj.getString("nickName"), cj.getString("content"), cj.getString("time")));
			}
			Collections.reverse(list);
			comments.put(a.getString("id"), list);
			praises.put(a.getString("id"), new HashSet<String>());
		}
		Collections.sort(audios, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("onlineTime").compareTo(a.getString("onlineTime"));
			}
		});
	}

	static synchronized Lmz of(Data data) throws IOException {
		Map<String, Object> memory = data.memory("lmz");
		Lmz lmz = (Lmz) memory.get("lmz");
		if (lmz == null) {
			lmz = new Lmz(data);
			memory.put("lmz", lmz);
		}
		return lmz;
	}

	JSONObject anchor(String id) {
		for (JSONObject a : anchors) {
			if (a.getString("id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** The audio of that id; refuses the request (104) when there is none. */
	JSONObject requireAudio(String id) throws Endpoint.Refused {
		for (JSONObject a : audios) {
			if (a.getString("id").equals(id)) {
				return a;
			}
		}
		throw new Endpoint.Refused(Status.NOT_FOUND, "没有该音频");
	}

	/** The audios of an anchor, newest first; every audio for anchor "0". */
	List<JSONObject> audiosOf(String anchorId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : audios) {
			if ("0".equals(anchorId) || a.getString("anchor").equals(anchorId)) {
				list.add(a);
			}
		}
		return list;
	}

	/** An audio as the app's bean Track reads it, its file served by this host. */
	Map<String, Object> track(Request request, JSONObject a) {
		File file = new File(new File(data.dir, "files"), a.getString("file"));
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("ID", a.getString("id"));
		t.put("AID", a.getString("anchor"));
		t.put("AudioName", a.getString("name"));
		t.put("AnchorName", anchor(a.getString("anchor")).getString("name"));
		t.put("OnlineTime", a.getString("onlineTime"));
		t.put("UpdateTime", a.getString("onlineTime"));
		t.put("AudioTime", seconds(file));
		t.put("AudioUrl", request.base() + "/files/" + file.getName());
		t.put("AudioSize", file.length());
		return t;
	}

	synchronized int praiseCount(JSONObject a) {
		return a.getIntValue("praise") + praises.get(a.getString("id")).size();
	}

	synchronized boolean praised(JSONObject a, String uid) {
		return praises.get(a.getString("id")).contains(uid);
	}

	/** Adds the user's praise, or takes it back when there is one; true when it is now praised. */
	synchronized boolean togglePraise(JSONObject a, String uid) {
		Set<String> users = praises.get(a.getString("id"));
		if (users.remove(uid)) {
			return false;
		}
		users.add(uid);
		return true;
	}

	synchronized List<Map<String, Object>> comments(JSONObject a) {
		return new ArrayList<Map<String, Object>>(comments.get(a.getString("id")));
	}

	synchronized void addComment(JSONObject a, String nickName, String content) {
		comments.get(a.getString("id")).add(0,
				comment(nickName, content, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}

	private static Map<String, Object> comment(String nickName, String content, String time) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("NickName", nickName);
		c.put("CommentContent", content);
		c.put("CreateTime", time);
		c.put("AvatarImg", "");
		return c;
	}

	/** Whole seconds of a WAV file (from its header); 0 for other files. */
	static int seconds(File file) {
		try {
			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
			if (b.limit() < 44 || b.getInt(0) != 0x46464952) {
				return 0;
			}
			int byteRate = b.getInt(28);
			int pos = 12;
			while (pos + 8 <= b.limit()) {
				int size = b.getInt(pos + 4);
				if (b.getInt(pos) == 0x61746164) {
					return byteRate == 0 ? 0 : size / byteRate;
				}
				pos += 8 + size;
			}
			return 0;
		} catch (IOException e) {
			return 0;
		}
	}

	/** One page (from 1) of a list. */
	static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}
}
