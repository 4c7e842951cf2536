/*
 * Stand-in server for the app's backend: GET /sms/outbox?tel=, the text messages the server would
 * have sent to a phone (the SMS codes of VCode and SendYZMToTelForResetPwd), as a JSON answer
 * {status, tel, code}. Nothing is sent; a tester reads the code here instead of on a phone.
 */
package stubserver;

import java.util.Map;

public class SmsOutbox implements Endpoint {

	private final Data data;

	SmsOutbox(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		String tel = request.required("tel");
		String code = Users.of(data).codeSentTo(tel);
		if (code == null) {
			throw new Refused(Status.NOT_FOUND, "没有发给" + tel + "的短信");
		}
		Map<String, Object> answer = Status.ok();
		answer.put("tel", tel);
		answer.put("code", code);
		return answer;
	}
}
