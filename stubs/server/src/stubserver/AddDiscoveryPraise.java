/*
 * Stand-in server for the app's backend: BashiGoService/AddDiscoveryPraise {type, id, userid,
 * imei}, a user praises a song (type 2) or a picture (type 1) (bashi.bean.BaseResponse); once
 * per user.
 */
package stubserver;

public class AddDiscoveryPraise implements Endpoint {

	private final Data data;

	AddDiscoveryPraise(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int type = request.requiredInt("type");
		int id = request.requiredInt("id");
		String userId = Users.of(data).require(request, "userid").userID;
		Discovery d = Discovery.of(data);
		d.requireItem(type, id);
		if (!d.praise(type + "|" + id, userId, true)) {
			throw new Refused(Status.BAD_PARAM, "您已经赞过了");
		}
		return Status.error(Status.OK, "点赞成功");
	}
}
