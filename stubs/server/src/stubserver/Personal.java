/*
 * Stand-in server for the app's backend: the personal centre's messages, bus cards, recharge
 * points, outside-app items and share texts (tab 4), read once from data/personal.json. Messages
 * between users, shields, reports and deleted system messages are kept in memory; no message
 * leaves this machine.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Personal {

	/** One message between two users; read is set once the receiver has opened the chat. */
	public static final class Message {
		public final int id;
		public final String from;
		public final String to;
		public final String text;
		public final Date time;
		public boolean read;

		Message(int id, String from, String to, String text, Date time) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.text = text;
			this.time = time;
		}
	}

	public final JSONObject json;
	/** Every message, oldest first. */
	public final List<Message> messages = new ArrayList<Message>();
	/** "owner|friend" -> id of the last message the owner deleted from that chat. */
	public final Map<String, Integer> clearedUpTo = new HashMap<String, Integer>();
	/** "user|other": user has shielded other. */
	public final Set<String> shields = new HashSet<String>();
	/** "from|to|reporttype" of each report received. */
	public final List<String> reports = new ArrayList<String>();
	/** "uid|MID" of each system message a user deleted. */
	public final Set<String> deletedSystemMessages = new HashSet<String>();

	private Personal(Data data) throws IOException, ParseException {
		File file = new File(data.dir, "personal.json");
		json = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		for (Object o : json.getJSONArray("userMessages")) {
			JSONObject m = (JSONObject) o;
			Message msg = add(m.getString("from"), m.getString("to"), m.getString("msginfo"), parse(m.getString("time")));
			msg.read = !m.getBooleanValue("unread");
		}
	}

	public static Personal of(Data data) {
		Map<String, Object> memory = data.memory("personal");
		synchronized (memory) {
			if (!memory.containsKey("store")) {
				try {
					memory.put("store", new Personal(data));
				} catch (IOException | ParseException e) {
					throw new IllegalStateException(e);
				}
			}
			return (Personal) memory.get("store");
		}
	}

	public synchronized Message add(String from, String to, String text, Date time) {
		Message m = new Message(messages.size() + 1, from, to, text, time);
		messages.add(m);
		return m;
	}

	/** The messages between owner and friend that the owner has not deleted, oldest first. */
	public synchronized List<Message> chat(String owner, String friend) {
		Integer cleared = clearedUpTo.get(owner + "|" + friend);
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages) {
			if (((m.from.equals(owner) && m.to.equals(friend)) || (m.from.equals(friend) && m.to.equals(owner)))
					&& (cleared == null || m.id > cleared)) {
				list.add(m);
			}
		}
		return list;
	}

	/** The users the owner has a chat with, the latest chat first. */
	public synchronized List<String> friends(String owner) {
		List<String> list = new ArrayList<String>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			String friend = m.from.equals(owner) ? m.to : m.to.equals(owner) ? m.from : null;
			if (friend != null && !list.contains(friend) && !chat(owner, friend).isEmpty()) {
				list.add(friend);
			}
		}
		return list;
	}

	public synchronized void clear(String owner, String friend) {
		List<Message> chat = chat(owner, friend);
		if (!chat.isEmpty()) {
			clearedUpTo.put(owner + "|" + friend, chat.get(chat.size() - 1).id);
		}
	}

	public synchronized boolean shielded(String user, String other) {
		return shields.contains(user + "|" + other);
	}

	public synchronized void shield(String user, String other, boolean on) {
		if (on) {
			shields.add(user + "|" + other);
		} else {
			shields.remove(user + "|" + other);
		}
	}

	public synchronized void report(String from, String to, int type) {
		reports.add(from + "|" + to + "|" + type);
	}

	public synchronized void deleteSystemMessage(String uid, String mid) {
		deletedSystemMessages.add(uid + "|" + mid);
	}

	/** The system messages the user can see at the given time (not deleted, already sent), newest first. */
	public synchronized List<JSONObject> systemMessages(String uid, Date when) throws ParseException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : json.getJSONArray("systemMessages")) {
			JSONObject m = (JSONObject) o;
			if (!deletedSystemMessages.contains(uid + "|" + m.getString("MID")) && !parse(m.getString("AddTime")).after(when)) {
				list.add(0, m);
			}
		}
		return list;
	}

	/** A user as others see them: nickname, else user name, else the phone with its middle hidden. */
	public static String name(Users.User u) {
		if (!u.nicKName.isEmpty()) {
			return u.nicKName;
		}
		if (!u.userName.isEmpty() || u.tel.length() < 11) {
			return u.userName;
		}
		return u.tel.substring(0, 3) + "****" + u.tel.substring(7);
	}

	/** The user whose id is the parameter, refused with "请先登录" when it is empty or "0". */
	public static Users.User sender(Data data, Request request, String name) throws Endpoint.Refused {
		String id = request.param(name);
		if (id == null || id.isEmpty() || "0".equals(id)) {
			throw new Endpoint.Refused(Status.BAD_PARAM, "请先登录");
		}
		return Users.of(data).require(request, name);
	}

	public static Date parse(String time) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
	}

	public static String format(Date time, String pattern) {
		return new SimpleDateFormat(pattern).format(time);
	}
}
