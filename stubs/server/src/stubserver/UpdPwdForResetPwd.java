/*
 * Stand-in server for the app's backend: BashiGoService/UpdPwdForResetPwd {telphone, newpwd},
 * sets the new password of the account of a phone whose code was checked (BaseResponse).
 */
package stubserver;

public class UpdPwdForResetPwd implements Endpoint {

	private final Data data;

	UpdPwdForResetPwd(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String tel = request.required("telphone");
		String pwd = request.required("newpwd");
		Users.User u = Users.of(data).byTel(tel);
		if (u == null || data.memory(CheckYZMForResetPwd.VERIFIED).remove(tel) == null) {
			throw new Refused(Users.DENIED, "请先验证手机号");
		}
		synchronized (u) {
			u.password = pwd;
		}
		return Status.ok();
	}
}
