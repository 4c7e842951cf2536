/*
 * Stand-in server for the app's backend: BashiGoService/UserTokenVerify {r: user id, d: token},
 * whether the token is the one the user got at the last login (Users.verify)
 * (bashi.bean.BaseResponse). A bus activity's lottery opens only after this check.
 */
package stubserver;

public class UserTokenVerify implements Endpoint {

	private final Data data;

	UserTokenVerify(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String userId = request.required("r");
		String token = request.required("d");
		if (Users.of(data).verify(userId, token) == null) {
			throw new Refused(Users.DENIED, "登录已过期，请重新登录");
		}
		return Status.error(Status.OK, "令牌校验通过");
	}
}
