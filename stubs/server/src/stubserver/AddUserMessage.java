/*
 * Stand-in server for the app's backend: BashiGoService/AddUserMessage {uidfrom, uidto, msginfo},
 * a message from one user to another, kept in memory (bashi.bean.BaseResponse). Refused when the
 * receiver has shielded the sender.
 */
package stubserver;

public class AddUserMessage implements Endpoint {

	private final Data data;

	AddUserMessage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User me = Personal.sender(data, request, "uidfrom");
		Users.User friend = Users.of(data).require(request, "uidto");
		String text = request.required("msginfo");
		if (me == friend) {
			throw new Refused(Status.BAD_PARAM, "不能给自己发消息");
		}
		Personal personal = Personal.of(data);
		if (personal.shielded(friend.userID, me.userID)) {
			throw new Refused(Users.DENIED, "对方已屏蔽你，消息发送失败");
		}
		personal.add(me.userID, friend.userID, text, Util.requestTime(request));
		return Status.ok();
	}
}
