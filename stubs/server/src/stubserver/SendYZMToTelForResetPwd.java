/*
 * Stand-in server for the app's backend: BashiGoService/SendYZMToTelForResetPwd {telphone}, sends
 * a code to the phone of an account that forgot its password (BaseResponse). The code is kept by
 * Users; no message is sent.
 */
package stubserver;

import java.util.Map;

public class SendYZMToTelForResetPwd implements Endpoint {

	private final Data data;

	SendYZMToTelForResetPwd(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String tel = request.required("telphone");
		Users users = Users.of(data);
		if (users.byTel(tel) == null) {
			throw new Refused(Users.DENIED, "该手机号未注册");
		}
		users.sendCode(tel);
		Map<String, Object> answer = Status.ok();
		answer.put("resultdes", "验证码已发送");
		return answer;
	}
}
