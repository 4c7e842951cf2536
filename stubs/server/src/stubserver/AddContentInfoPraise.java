/*
 * Stand-in server for the app's backend: TransitService/AddContentInfoPraise {contentinfoid,
 * userid, imei}, a user praises an article, once (bashi.bean.PariseResponse: hasPraised,
 * praiseCount after it).
 */
package stubserver;

import java.util.Map;

public class AddContentInfoPraise implements Endpoint {

	private final Data data;

	AddContentInfoPraise(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		return praise(data, request, true);
	}

	/** Praise (on) or take it back (off), answered with the new count. */
	static Object praise(Data data, Request request, boolean on) throws Exception {
		request.requireApp();
		int contentId = request.requiredInt("contentinfoid");
		String userId = Users.of(data).require(request, "userid").userID;
		Discovery d = Discovery.of(data);
		d.article(contentId);
		if (!d.praise("c|" + contentId, userId, on)) {
			throw new Refused(Status.BAD_PARAM, on ? "您已经赞过了" : "您还没有点赞");
		}
		Map<String, Object> answer = Status.error(Status.OK, on ? "点赞成功" : "已取消点赞");
		answer.put("hasPraised", on);
		answer.put("praiseCount", d.contentRow(request, d.article(contentId)).get("PraiseCount"));
		return answer;
	}
}
