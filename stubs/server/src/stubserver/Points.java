/*
 * Stand-in server for the app's backend: the points rules of data/points.json shared by the
 * points endpoints (sign-in rewards, tasks and whether a user finished them, levels). A user's
 * points, sign-in days and claims are kept in Users.User.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class Points {

	private Points() {
	}

	static JSONObject rules(Data data) {
		return Users.of(data).readJson("points.json");
	}

	static String day(Date when) {
		return new SimpleDateFormat("yyyy-MM-dd").format(when);
	}

	static String month(Date when) {
		return new SimpleDateFormat("yyyy-MM").format(when);
	}

	static boolean signedOn(Users.User u, Date when) {
		return day(when).equals(u.lastSignDay);
	}

	/** Days in a row the user has signed, up to the request's day (0 when the run is broken). */
	static int series(Users.User u, Date when) {
		Calendar c = Calendar.getInstance();
		c.setTime(when);
		c.add(Calendar.DAY_OF_MONTH, -1);
		return signedOn(u, when) || day(c.getTime()).equals(u.lastSignDay) ? u.signSeries : 0;
	}

	/** The reward of the n-th sign-in in a row (1 for the first). */
	static int signReward(Data data, int n) {
		JSONArray p = rules(data).getJSONArray("signPoints");
		return p.getIntValue(Math.min(Math.max(n, 1), p.size()) - 1);
	}

	static JSONObject task(Data data, int taskId) {
		for (Object o : rules(data).getJSONArray("tasks")) {
			if (((JSONObject) o).getIntValue("taskId") == taskId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static JSONObject level(Data data, int levelId) {
		for (Object o : rules(data).getJSONArray("levels")) {
			if (((JSONObject) o).getIntValue("levelId") == levelId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/**
	 * Whether the user finished a task (this month for the tasks the app records): 1 profile
	 * filled in, 5 email bound; 2 feedback, 3 rating, 4 sharing when UserTaskRecord recorded it.
	 */
	static boolean finished(Users.User u, JSONObject task, Date when) {
		switch (task.getIntValue("taskRule")) {
		case 1:
			return !u.nicKName.isEmpty() && !u.realName.isEmpty() && !u.sex.isEmpty() && !u.birth.isEmpty();
		case 5:
			return u.emailState == 1;
		default:
			return u.done.contains(task.getIntValue("taskId") + ":" + month(when));
		}
	}

	static String taskClaim(JSONObject task, Date when) {
		return "task:" + task.getIntValue("taskId") + ":" + month(when);
	}

	static String levelClaim(JSONObject level) {
		return "level:" + level.getIntValue("levelId");
	}
}
