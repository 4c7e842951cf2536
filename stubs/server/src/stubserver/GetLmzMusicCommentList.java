/*
 * Stand-in server for the app's backend: BashiGoService/GetLmzMusicCommentList {uid, mid,
 * pagesize, pageindex}, one page of an audio's comments, newest first (AudioCommentList:
 * listData[AudioComment{NickName, CommentContent, CreateTime, AvatarImg}]).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class GetLmzMusicCommentList implements Endpoint {

	private final Data data;

	GetLmzMusicCommentList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Lmz lmz = Lmz.of(data);
		JSONObject a = lmz.requireAudio(request.required("mid"));
		Map<String, Object> answer = Status.ok();
		answer.put("listData", Lmz.page(lmz.comments(a), request.requiredInt("pageindex"), request.requiredInt("pagesize")));
		return answer;
	}
}
