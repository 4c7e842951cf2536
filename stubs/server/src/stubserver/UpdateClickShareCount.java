/*
 * Stand-in server for the app's backend: TransitService/UpdateClickShareCount {contentinfoid,
 * oprtype}, an article was read (oprtype 1) or shared (2); the counts show in the ride-and-look
 * list (bashi.bean.BaseResponse; count: the new count).
 */
package stubserver;

import java.util.Map;

public class UpdateClickShareCount implements Endpoint {

	private final Data data;

	UpdateClickShareCount(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int contentId = request.requiredInt("contentinfoid");
		int type = request.requiredInt("oprtype");
		if (type != 1 && type != 2) {
			throw new Refused(Status.BAD_PARAM, "参数oprtype格式错误");
		}
		Discovery d = Discovery.of(data);
		d.article(contentId);
		Map<String, Object> answer = Status.ok();
		answer.put("count", d.increment((type == 1 ? "read|" : "share|") + contentId));
		return answer;
	}
}
