/*
 * Stand-in server for the app's backend: BashiGoService/AddUserShield {uidfrom, uidto, status},
 * shields uidto from uidfrom's chat when status (the state the app shows) is 0, and lifts the
 * shield when it is 1 (bashi.bean.BaseResponse).
 */
package stubserver;

public class AddUserShield implements Endpoint {

	private final Data data;

	AddUserShield(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User me = Personal.sender(data, request, "uidfrom");
		Users.User friend = Users.of(data).require(request, "uidto");
		int status = request.requiredInt("status");
		if (status != 0 && status != 1) {
			throw new Refused(Status.BAD_PARAM, "参数status格式错误");
		}
		Personal.of(data).shield(me.userID, friend.userID, status == 0);
		return Status.ok();
	}
}
