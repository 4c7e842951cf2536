/*
 * Stand-in server for the app's backend: BashiGoService/Login {username, pwd}, logs in with a user
 * name or phone and the password (status, resultdes, userModel = UserBean with a new token).
 */
package stubserver;

import java.util.Map;

public class Login implements Endpoint {

	private final Data data;

	Login(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String name = request.required("username");
		String pwd = request.required("pwd");
		Users users = Users.of(data);
		Users.User u = users.byName(name);
		if (u == null || u.password.isEmpty() || !u.password.equals(pwd)) {
			throw new Refused(Users.DENIED, "用户名或密码错误");
		}
		users.login(u);
		Map<String, Object> answer = Status.ok();
		answer.put("userModel", users.bean(u));
		return answer;
	}
}
