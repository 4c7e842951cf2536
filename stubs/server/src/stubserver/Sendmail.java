/*
 * Stand-in server for the app's backend: GoService/Sendmail {strToUser, userid}, starts binding an
 * email address: the address waits for its confirmation link (BaseResponse; 704 when another
 * account has the address). The mail is not sent: Outbox shows its link, which EmailConfirm answers.
 */
package stubserver;

import java.util.UUID;

public class Sendmail implements Endpoint {

	private final Data data;

	Sendmail(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users users = Users.of(data);
		Users.User u = users.require(request, "userid");
		String email = request.required("strToUser").trim();
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			throw new Refused(Status.BAD_PARAM, "邮箱地址格式错误");
		}
		synchronized (users) {
			Users.User other = users.byEmail(email);
			if (other != null && other != u) {
				throw new Refused(704, "该邮箱已被其他账号绑定");
			}
			synchronized (u) {
				u.email = email;
				u.emailState = 2;
				u.emailKey = UUID.randomUUID().toString().replace("-", "");
			}
		}
		return Status.ok();
	}

	/** The link of the confirmation mail of a user waiting for it. */
	static String confirmLink(Request request, Users.User u) {
		return request.base() + EmailConfirm.PATH + "?userid=" + u.userID + "&key=" + u.emailKey;
	}
}
