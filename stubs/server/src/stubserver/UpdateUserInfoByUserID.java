/*
 * Stand-in server for the app's backend: BashiGoService/UpdateUserInfoByUserID {UserID, username,
 * NicKName, RealName, Sex ("1" man, "0" woman), Birth (y-M-d), buscardno, Profession}, replaces
 * these profile fields of a user (BaseResponse). A user name must be free and a bus card number
 * digits.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UpdateUserInfoByUserID implements Endpoint {

	private final Data data;

	UpdateUserInfoByUserID(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users users = Users.of(data);
		Users.User u = users.require(request, "UserID");
		String username = value(request, "username");
		String sex = value(request, "Sex");
		String birth = value(request, "Birth");
		String card = value(request, "buscardno");
		if (!sex.matches("[01]?")) {
			throw new Refused(Status.BAD_PARAM, "参数Sex格式错误");
		}
		if (!birth.isEmpty()) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
				f.setLenient(false);
				f.parse(birth);
			} catch (ParseException e) {
				throw new Refused(Status.BAD_PARAM, "生日格式错误");
			}
		}
		if (!card.matches("\\d*")) {
			throw new Refused(Status.BAD_PARAM, "公交卡号格式错误");
		}
		synchronized (users) {
			Users.User other = username.isEmpty() ? null : users.byName(username);
			if (other != null && other != u) {
				throw new Refused(Users.DENIED, "用户名已存在");
			}
			synchronized (u) {
				u.userName = username;
				u.nicKName = value(request, "NicKName");
				u.realName = value(request, "RealName");
				u.sex = sex;
				u.birth = birth;
				u.busCardNo = card;
				u.profession = value(request, "Profession");
			}
		}
		return Status.ok();
	}

	private static String value(Request request, String name) {
		String v = request.param(name);
		return v == null ? "" : v.trim();
	}
}
