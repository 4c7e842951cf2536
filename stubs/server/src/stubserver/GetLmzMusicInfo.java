/*
 * Stand-in server for the app's backend: BashiGoService/GetLmzMusicInfo {uid, mid}, an audio's
 * big image, praise and comment counts and whether the user (uid, "0" when not logged in) praised
 * it (TrackInfo: BigImage, PraiseCount, CommentCount, isPraise).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class GetLmzMusicInfo implements Endpoint {

	private final Data data;

	GetLmzMusicInfo(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Lmz lmz = Lmz.of(data);
		JSONObject a = lmz.requireAudio(request.required("mid"));
		String uid = request.required("uid");
		Map<String, Object> answer = Status.ok();
		answer.put("BigImage", Util.link(request, a.getString("bigImage")));
		answer.put("PraiseCount", String.valueOf(lmz.praiseCount(a)));
		answer.put("CommentCount", String.valueOf(lmz.comments(a).size()));
		answer.put("isPraise", !"0".equals(uid) && lmz.praised(a, uid) ? 1 : 0);
		return answer;
	}
}
