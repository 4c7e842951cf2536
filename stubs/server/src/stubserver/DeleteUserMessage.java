/*
 * Stand-in server for the app's backend: BashiGoService/DeleteUserMessage {uidfrom, uidto},
 * deletes the chat with uidto for uidfrom only (bashi.bean.BaseResponse); later messages show again.
 */
package stubserver;

public class DeleteUserMessage implements Endpoint {

	private final Data data;

	DeleteUserMessage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User me = Personal.sender(data, request, "uidfrom");
		Users.User friend = Users.of(data).require(request, "uidto");
		Personal.of(data).clear(me.userID, friend.userID);
		return Status.ok();
	}
}
