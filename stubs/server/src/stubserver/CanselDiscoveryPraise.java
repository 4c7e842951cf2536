/*
 * Stand-in server for the app's backend: BashiGoService/CanselDiscoveryPraise {type, id, userid,
 * imei}, a user takes back the praise of a song (type 2) or a picture (type 1)
 * (bashi.bean.BaseResponse).
 */
package stubserver;

public class CanselDiscoveryPraise implements Endpoint {

	private final Data data;

	CanselDiscoveryPraise(Data data) {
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
		if (!d.praise(type + "|" + id, userId, false)) {
			throw new Refused(Status.BAD_PARAM, "您还没有点赞");
		}
		return Status.error(Status.OK, "已取消点赞");
	}
}
