/*
 * Stand-in server for the app's backend: BashiGoService/CheckYZMForResetPwd {telphone, code},
 * checks the code sent by SendYZMToTelForResetPwd (BaseResponse). A right code lets the phone set
 * a new password once (UpdPwdForResetPwd).
 */
package stubserver;

public class CheckYZMForResetPwd implements Endpoint {

	/** data.memory key: phones whose code was checked, waiting for their new password. */
	static final String VERIFIED = "resetPwdVerified";

	private final Data data;

	CheckYZMForResetPwd(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String tel = request.required("telphone");
		String code = request.required("code");
		if (!Users.of(data).checkCode(tel, code)) {
			throw new Refused(Users.DENIED, "验证码错误");
		}
		data.memory(VERIFIED).put(tel, Boolean.TRUE);
		return Status.ok();
	}
}
