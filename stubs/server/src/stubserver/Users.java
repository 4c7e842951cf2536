/*
 * Stand-in server for the app's backend: the user accounts (tab 4), kept in memory, first read
 * from data/users.json. Also the SMS codes "sent" per phone: they are kept here, no message
 * leaves the machine.
 *
 * API (endpoints of every area use these; all thread-safe):
 *   Users.of(data)               the store of a server
 *   byId(userID), byTel(tel), byName(username or phone), byOther(userType, otherID), byEmail(email)
 *   verify(userID, token)        the user when the token matches its last login, else null
 *   require(request, name)       the user whose userID is the parameter name, else refused
 *                                (103 missing, 104 "用户不存在")
 *   add(tel, password)           a new account of its own (userType "0")
 *   addOther(userType, otherID)  a new third-party account (no password)
 *   login(user)                  a new token and login time for the user
 *   sendCode(tel), codeSentTo(tel), checkCode(tel, code)   SMS codes (a right code is used up;
 *                                Outbox shows the codes sent, as the phone would)
 *   bean(user)                   the user as the app's UserBean reads it (JSON map)
 *   levelOf(user)                the level of data/points.json its sign-in days reach
 *   DENIED (105)                 the status of a refused account request
 * A user's fields are public; change them inside synchronized (user).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Users {

	/** Status of a refused account request (wrong password or code, phone taken or unknown). */
	public static final int DENIED = 105;

	/** One account. userID is what the app stores as its "login token"; token is the server's. */
	public static final class User {
		public final String userID;
		public String token = "";
		public String userName = "";
		public String tel = "";
		/** Empty for third-party accounts. */
		public String password = "";
		public String nicKName = "";
		public String realName = "";
		/** "1" man, "0" woman, "" unset. */
		public String sex = "";
		public String birth = "";
		public String email = "";
		/** 0 no email, 1 bound, 2 waiting for the mail to be confirmed (with the key of its link). */
		public int emailState;
		public String emailKey = "";
		public String profession = "";
		public String busCardNo = "";
		public String avatarImg = "";
		/** "0" own account, "1" QQ/WeChat, "2" Sina. */
		public String userType = "0";
		public String otherID = "";
		public String tuiMEI = "";
		/** Ids of the user's special labels, comma-separated. */
		public String userMark = "";
		public String signUpTime = "";
		public String lastLoginTime = "";
		public int points;
		/** Sign-in days in all, days in a row, and the last day signed (yyyy-MM-dd). */
		public int signTotal;
		public int signSeries;
		public String lastSignDay = "";
		/** Flowers (posters): purple, blue, red, green. */
		public final int[] flowers = new int[4];
		/** Claimed rewards ("task:id:yyyy-MM" or "level:id") and tasks done ("id:yyyy-MM-dd"). */
		public final Set<String> claimed = new LinkedHashSet<String>();
		public final Set<String> done = new LinkedHashSet<String>();

		User(String userID) {
			this.userID = userID;
		}
	}

	private final Data data;
	private final Map<String, User> byId = new LinkedHashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 10001;

	private Users(Data data) throws IOException {
		this.data = data;
		File file = new File(data.dir, "users.json");
		JSONObject json = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		for (Object o : json.getJSONArray("users")) {
			JSONObject j = (JSONObject) o;
			User u = new User(j.getString("userID"));
			u.userName = j.getString("userName");
			u.tel = j.getString("tel");
			u.password = j.getString("password");
			u.nicKName = j.getString("nicKName");
			u.realName = j.getString("realName");
			u.sex = j.getString("sex");
			u.birth = j.getString("birth");
			u.profession = j.getString("profession");
			u.email = j.getString("email");
			u.emailState = u.email.isEmpty() ? 0 : 1;
			u.userMark = j.getString("userMark");
			u.signUpTime = j.getString("signUpTime");
			u.points = j.getIntValue("points");
			u.signTotal = j.getIntValue("signTotal");
			for (int i = 0; i < 4; i++) {
				u.flowers[i] = j.getJSONArray("flowers").getIntValue(i);
			}
			byId.put(u.userID, u);
			nextId = Math.max(nextId, Integer.parseInt(u.userID) + 1);
		}
	}

	public static Users of(Data data) {
		Map<String, Object> memory = data.memory("users");
		synchronized (memory) {
			if (!memory.containsKey("store")) {
				try {
					memory.put("store", new Users(data));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			return (Users) memory.get("store");
		}
	}

	public synchronized User byId(String userID) {
		return userID == null ? null : byId.get(userID);
	}

	public synchronized User byTel(String tel) {
		for (User u : byId.values()) {
			if (!u.tel.isEmpty() && u.tel.equals(tel)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User byName(String name) {
		for (User u : byId.values()) {
			if (!u.userName.isEmpty() && u.userName.equals(name)) {
				return u;
			}
		}
		return byTel(name);
	}

	public synchronized User byOther(String userType, String otherID) {
		for (User u : byId.values()) {
			if (u.userType.equals(userType) && u.otherID.equals(otherID)) {
				return u;
			}
		}
		return null;
	}

	/** The user who has this email address, bound or waiting for confirmation. */
	public synchronized User byEmail(String email) {
		for (User u : byId.values()) {
			if (u.emailState != 0 && u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	public User verify(String userID, String token) {
		User u = byId(userID);
		return u != null && token != null && !u.token.isEmpty() && u.token.equals(token) ? u : null;
	}

	public User require(Request request, String name) throws Endpoint.Refused {
		User u = byId(request.required(name));
		if (u == null) {
			throw new Endpoint.Refused(Status.NOT_FOUND, "用户不存在");
		}
		return u;
	}

	/** A new account of its own, named after its phone. */
	public synchronized User add(String tel, String password) {
		User u = new User(String.valueOf(nextId++));
		u.userName = tel;
		u.tel = tel;
		u.password = password;
		u.signUpTime = now();
		byId.put(u.userID, u);
		return u;
	}

	public synchronized User addOther(String userType, String otherID) {
		User u = new User(String.valueOf(nextId++));
		u.userType = userType;
		u.otherID = otherID;
		u.signUpTime = now();
		byId.put(u.userID, u);
		return u;
	}

	public void login(User u) {
		synchronized (u) {
			u.token = UUID.randomUUID().toString().replace("-", "");
			u.lastLoginTime = now();
		}
	}

	/** Keeps a new six-digit code for the phone (replacing an older one) and returns it. */
	public synchronized String sendCode(String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel, code);
		return code;
	}

	public synchronized String codeSentTo(String tel) {
		return codes.get(tel);
	}

	/** Whether the code is the one sent to the phone; a right code can be used once. */
	public synchronized boolean checkCode(String tel, String code) {
		if (code != null && code.equals(codes.get(tel))) {
			codes.remove(tel);
			return true;
		}
		return false;
	}

	public Map<String, Object> bean(User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		synchronized (u) {
			m.put("userID", u.userID);
			m.put("token", u.token);
			m.put("userName", u.userName);
			m.put("tel", u.tel);
			m.put("password", u.password.isEmpty() ? "0" : "******");
			m.put("nicKName", u.nicKName);
			m.put("realName", u.realName);
			m.put("sex", u.sex);
			m.put("sexName", "1".equals(u.sex) ? "男" : "0".equals(u.sex) ? "女" : "");
			m.put("birth", u.birth);
			m.put("email", u.emailState == 1 ? u.email : "");
			m.put("profession", u.profession);
			m.put("busCardNo", u.busCardNo);
			m.put("avatarImg", u.avatarImg);
			m.put("userType", u.userType);
			m.put("userMark", markNames(u.userMark));
			m.put("signUpTime", u.signUpTime);
			m.put("lastLoginTime", u.lastLoginTime);
			m.put("currentLevel", levelOf(u));
		}
		m.put("collectionCount", Transit.collections(data, u.userID).size());
		return m;
	}

	/** The names of the marks of a CSV of mark ids (data/users.json "marks"), comma-separated. */
	String markNames(String ids) {
		List<String> names = new ArrayList<String>();
		for (String id : ids.split(",")) {
			for (Object o : marks()) {
				if (((JSONObject) o).getString("id").equals(id.trim())) {
					names.add(((JSONObject) o).getString("markName"));
				}
			}
		}
		return String.join(",", names);
	}

	/** The special labels users may pick: id, markName. */
	List<Object> marks() {
		return readJson("users.json").getJSONArray("marks");
	}

	/** The highest level of data/points.json whose sign-in days the user has reached. */
	public int levelOf(User u) {
		int level = 1;
		for (Object o : readJson("points.json").getJSONArray("levels")) {
			JSONObject l = (JSONObject) o;
			if (u.signTotal >= l.getIntValue("signCount")) {
				level = Math.max(level, l.getIntValue("levelId"));
			}
		}
		return level;
	}

	JSONObject readJson(String name) {
		try {
			return JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, name).toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
