/*
 * Stand-in server for the app's backend: GoService/GetBindEmailResult {userid}, a user's email and
 * its state (status, emailAddress, bindEmailState 0 none / 1 bound / 2 waiting for the mail to be
 * confirmed, bindEmailStateDes).
 */
package stubserver;

import java.util.Map;

public class GetBindEmailResult implements Endpoint {

	private final Data data;

	GetBindEmailResult(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User u = Users.of(data).require(request, "userid");
		Map<String, Object> answer = Status.ok();
		synchronized (u) {
			answer.put("emailAddress", u.emailState == 0 ? "" : u.email);
			answer.put("bindEmailState", u.emailState);
			answer.put("bindEmailStateDes", new String[] {"未绑定", "已绑定", "等待验证"}[u.emailState]);
		}
		return answer;
	}
}
