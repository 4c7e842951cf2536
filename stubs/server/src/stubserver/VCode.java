/*
 * Stand-in server for the app's backend: BashiGoService/VCode {tel}, sends a registration code to
 * a phone not registered yet (BaseResponse). The code is kept by Users; no message is sent.
 */
package stubserver;

import java.util.Map;

public class VCode implements Endpoint {

	private final Data data;

	VCode(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String tel = request.param("tel");
		if (tel == null || !tel.matches("1\\d{10}")) {
			throw new Refused(Status.BAD_PARAM, "请输入正确的手机号码");
		}
		Users users = Users.of(data);
		if (users.byTel(tel) != null) {
			throw new Refused(Users.DENIED, "该手机号已注册");
		}
		users.sendCode(tel);
		Map<String, Object> answer = Status.ok();
		answer.put("resultdes", "验证码已发送");
		return answer;
	}
}
