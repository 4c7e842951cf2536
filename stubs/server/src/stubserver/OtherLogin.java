/*
 * Stand-in server for the app's backend: BashiGoService/otherLogin {otherID, userToken, nickName,
 * avatarImg, userType (1 QQ/WeChat, 2 Sina)}, logs in with a third-party identity, opening an
 * account (no password) the first time (OtherLoginResponse: userModel).
 */
package stubserver;

import java.util.Map;

public class OtherLogin implements Endpoint {

	private final Data data;

	OtherLogin(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String otherId = request.required("otherID");
		request.required("userToken");
		String type = request.required("userType");
		if (!"1".equals(type) && !"2".equals(type)) {
			throw new Refused(Status.BAD_PARAM, "参数userType格式错误");
		}
		Users users = Users.of(data);
		Users.User u;
		synchronized (users) {
			u = users.byOther(type, otherId);
			if (u == null) {
				u = users.addOther(type, otherId);
				String nick = request.param("nickName");
				String avatar = request.param("avatarImg");
				u.nicKName = nick == null ? "" : nick;
				u.avatarImg = avatar == null ? "" : avatar;
			}
		}
		users.login(u);
		Map<String, Object> answer = Status.ok();
		answer.put("userModel", users.bean(u));
		return answer;
	}
}
