/*
 * Stand-in server for the app's backend: BashiGoService/AddDiscoveryComment {type, id, userid,
 * commentContent}, a user comments on a song (type 2) or a picture (type 1)
 * (bashi.bean.BaseResponse). The text must not be blank nor longer than 140 characters.
 */
package stubserver;

public class AddDiscoveryComment implements Endpoint {

	private final Data data;

	AddDiscoveryComment(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int type = request.requiredInt("type");
		int id = request.requiredInt("id");
		String userId = Users.of(data).require(request, "userid").userID;
		String content = request.param("commentContent");
		Discovery d = Discovery.of(data);
		d.requireItem(type, id);
		if (content == null || content.trim().isEmpty()) {
			throw new Refused(Status.BAD_PARAM, "评论内容不能为空");
		}
		if (content.length() > 140) {
			throw new Refused(Status.BAD_PARAM, "评论最多140个字");
		}
		d.addComment(type, id, Discovery.nickName(data, userId), content, Discovery.time(Util.requestTime(request)));
		return Status.error(Status.OK, "评论成功");
	}
}
