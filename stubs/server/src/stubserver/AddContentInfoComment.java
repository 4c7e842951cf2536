/*
 * Stand-in server for the app's backend: BashiGoService/AddContentInfoComment {contentinfoid,
 * parentID, userID, content, actionType}, a user comments on an article (actionType 1) or answers
 * one of its comments (2, parentID that comment) (bashi.bean.PariseResponse; count: the
 * article's comments after it). The text must not be blank nor longer than 140 characters.
 */
package stubserver;

import java.util.Map;

public class AddContentInfoComment implements Endpoint {

	private final Data data;

	AddContentInfoComment(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int contentId = request.requiredInt("contentinfoid");
		String userId = Users.of(data).require(request, "userID").userID;
		int actionType = request.requiredInt("actionType");
		String content = request.param("content");
		Discovery d = Discovery.of(data);
		d.article(contentId);
		if (content == null || content.trim().isEmpty()) {
			throw new Refused(Status.BAD_PARAM, "评论内容不能为空");
		}
		if (content.length() > 140) {
			throw new Refused(Status.BAD_PARAM, "评论最多140个字");
		}
		int parentId = 0;
		if (actionType == 2) {
			parentId = request.requiredInt("parentID");
			if (!d.hasReply(contentId, parentId)) {
				throw new Refused(Status.NOT_FOUND, "回复的评论不存在");
			}
		} else if (actionType != 1) {
			throw new Refused(Status.BAD_PARAM, "参数actionType格式错误");
		}
		d.addReply(contentId, parentId, actionType, Discovery.nickName(data, userId), content,
				Discovery.time(Util.requestTime(request)));
		Map<String, Object> answer = Status.error(Status.OK, "评论成功");
		answer.put("count", String.valueOf(d.replies(contentId).size()));
		return answer;
	}
}
