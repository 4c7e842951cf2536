/*
 * Stand-in server for the app's backend: BashiGoService/AddLmzMusicPraise {uid, mid}, the user's
 * praise of an audio, or taking it back when the user has praised it (BaseResponse).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class AddLmzMusicPraise implements Endpoint {

	private final Data data;

	AddLmzMusicPraise(Data data) {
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
		return Status.error(Status.OK, lmz.togglePraise(a, uid) ? "点赞成功" : "已取消点赞");
	}
}
