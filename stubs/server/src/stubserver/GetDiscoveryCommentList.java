/*
 * Stand-in server for the app's backend: BashiGoService/GetDiscoveryCommentList {type, id}, the
 * comments on a song (type 2) or a picture (type 1), newest first
 * (bashi.bean.CommentListResponse: listData of AvatarImg, NickName, CommentContent, CommentTime).
 */
package stubserver;

import java.util.Map;

public class GetDiscoveryCommentList implements Endpoint {

	private final Data data;

	GetDiscoveryCommentList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int type = request.requiredInt("type");
		int id = request.requiredInt("id");
		Discovery d = Discovery.of(data);
		d.requireItem(type, id);
		Map<String, Object> answer = Status.ok();
		answer.put("listData", d.comments(type, id));
		return answer;
	}
}
