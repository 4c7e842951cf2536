/*
 * Stand-in server for the app's backend: GET /outbox?tel= or ?email=, what the server would have
 * sent: the last SMS code sent to a phone (VCode, SendYZMToTelForResetPwd, the bind-phone page) as
 * {status, tel, code}, or the confirmation link of the mail Sendmail would have sent as
 * {status, email, link}. Nothing is sent; a tester reads it here instead of on a phone or in a mailbox.
 */
package stubserver;

import java.util.Map;

public class Outbox implements Endpoint {

	private final Data data;

	Outbox(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		Users users = Users.of(data);
		String email = request.param("email");
		Map<String, Object> answer = Status.ok();
		if (email != null) {
			Users.User u = users.byEmail(email);
			if (u == null || u.emailState != 2) {
				throw new Refused(Status.NOT_FOUND, "没有发给" + email + "的邮件");
			}
			answer.put("email", email);
			answer.put("link", Sendmail.confirmLink(request, u));
			return answer;
		}
		String tel = request.required("tel");
		String code = users.codeSentTo(tel);
		if (code == null) {
			throw new Refused(Status.NOT_FOUND, "没有发给" + tel + "的短信");
		}
		answer.put("tel", tel);
		answer.put("code", code);
		return answer;
	}
}
