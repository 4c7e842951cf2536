/*
 * Stand-in server for the app's backend: BashiGoService/AddUserMark {userid, usermark = ids
 * joined by commas, empty for none}, sets a user's special labels (BaseResponse).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AddUserMark implements Endpoint {

	private final Data data;

	AddUserMark(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users users = Users.of(data);
		Users.User u = users.require(request, "userid");
		String marks = request.param("usermark") == null ? "" : request.param("usermark");
		List<String> known = new ArrayList<String>();
		for (Object o : users.marks()) {
			known.add(((JSONObject) o).getString("id"));
		}
		for (String id : marks.split(",")) {
			if (!marks.isEmpty() && !known.contains(id)) {
				throw new Refused(Status.BAD_PARAM, "没有这个标签: " + id);
			}
		}
		synchronized (u) {
			u.userMark = marks;
		}
		return Status.ok();
	}
}
