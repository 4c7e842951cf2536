/*
 * Stand-in server for the app's backend: TransitService/CheckContentInfoPraiseState
 * {contentinfoid, userid, imei}, whether the user praised an article and its praise count
 * (bashi.bean.PariseResponse: hasPraised, praiseCount). No user (not logged in) has praised
 * nothing.
 */
package stubserver;

import java.util.Map;

public class CheckContentInfoPraiseState implements Endpoint {

	private final Data data;

	CheckContentInfoPraiseState(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int contentId = request.requiredInt("contentinfoid");
		Discovery d = Discovery.of(data);
		Map<String, Object> row = d.contentRow(request, d.article(contentId));
		String userId = request.param("userid");
		Map<String, Object> answer = Status.ok();
		answer.put("hasPraised", userId != null && d.praised("c|" + contentId, userId));
		answer.put("praiseCount", row.get("PraiseCount"));
		return answer;
	}
}
