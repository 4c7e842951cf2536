/*
 * Stand-in server for the app's backend: BashiGoService/GetUserInfoByUserID {userid}, a user's
 * profile (status, resultdes, userInfo = UserBean).
 */
package stubserver;

import java.util.Map;

public class GetUserInfoByUserID implements Endpoint {

	private final Data data;

	GetUserInfoByUserID(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users users = Users.of(data);
		Users.User u = users.require(request, "userid");
		Map<String, Object> answer = Status.ok();
		answer.put("userInfo", users.bean(u));
		return answer;
	}
}
