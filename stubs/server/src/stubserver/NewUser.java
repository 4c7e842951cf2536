/*
 * Stand-in server for the app's backend: BashiGoService/NewUser {tel, code, pwd, type}, opens an
 * account for a phone with the code sent to it by VCode (BaseResponse).
 */
package stubserver;

import java.util.Map;

public class NewUser implements Endpoint {

	private final Data data;

	NewUser(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String tel = request.required("tel");
		String code = request.required("code");
		String pwd = request.required("pwd");
		Users users = Users.of(data);
		synchronized (users) {
			if (users.byTel(tel) != null) {
				throw new Refused(Users.DENIED, "该手机号已注册");
			}
			if (!users.checkCode(tel, code)) {
				throw new Refused(Users.DENIED, "验证码错误");
			}
			users.add(tel, pwd);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("resultdes", "注册成功");
		return answer;
	}
}
