/*
 * Stand-in server for the app's backend: BashiGoService/AddLmzMusicComment {uid, mid, aid,
 * comment}, a logged-in user's comment on an audio, at most 140 characters (BaseResponse). The
 * comment is listed at once, without a nickname (the app shows its default name).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class AddLmzMusicComment implements Endpoint {

	private final Data data;

	AddLmzMusicComment(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Lmz lmz = Lmz.of(data);
		String uid = request.required("uid");
		if ("0".equals(uid)) {
			throw new Refused(Status.BAD_PARAM, "请先登录");
		}
		JSONObject a = lmz.requireAudio(request.required("mid"));
		String content = request.required("comment").trim();
		if (content.isEmpty() || content.length() > 140) {
			throw new Refused(Status.BAD_PARAM, "评论内容应为1到140个字");
		}
		lmz.addComment(a, "", content);
		return Status.error(Status.OK, "评论成功");
	}
}
