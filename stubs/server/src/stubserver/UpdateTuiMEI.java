/*
 * Stand-in server for the app's backend: BashiGoService/UpdateTuiMEI {userId, tuiMEI}, keeps the
 * push client id of a user's device (BaseResponse).
 */
package stubserver;

public class UpdateTuiMEI implements Endpoint {

	private final Data data;

	UpdateTuiMEI(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User u = Users.of(data).require(request, "userId");
		String id = request.param("tuiMEI");
		synchronized (u) {
			u.tuiMEI = id == null ? "" : id;
		}
		return Status.ok();
	}
}
