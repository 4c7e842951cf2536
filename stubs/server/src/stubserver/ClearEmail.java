/*
 * Stand-in server for the app's backend: GoService/ClearEmail {userid}, unbinds a user's email
 * address (BaseResponse).
 */
package stubserver;

public class ClearEmail implements Endpoint {

	private final Data data;

	ClearEmail(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User u = Users.of(data).require(request, "userid");
		synchronized (u) {
			if (u.emailState == 0) {
				throw new Refused(Users.DENIED, "没有绑定邮箱");
			}
			u.email = "";
			u.emailState = 0;
			u.emailKey = "";
		}
		return Status.ok();
	}
}
