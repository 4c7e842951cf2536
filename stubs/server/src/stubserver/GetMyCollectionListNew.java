/*
 * Stand-in server for the app's backend: TransitService/GetMyCollectionListNew {userid, isline},
 * the user's collected lines (ResponseData<ArrayList<MyCollectBean>>: listData). The pinned one
 * (setTopTime not empty) comes first, then the newest. isline "1" keeps line collections only.
 * The older "my collections" screen asks BashiGoService/GetMyCollectionListNew, the same call,
 * with isline "0" (lines and collected stations).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GetMyCollectionListNew implements Endpoint {

	private final Data data;

	GetMyCollectionListNew(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String userId = request.required("userid");
		boolean linesOnly = "1".equals(request.param("isline"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> all = Transit.collections(data, userId);
		synchronized (all) {
			for (Map<String, Object> c : all) {
				if (!linesOnly || ((Integer) c.get("collectionType")).intValue() == 1) {
					list.add(Transit.copy(c));
				}
			}
		}
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				String ta = (String) a.get("setTopTime");
				String tb = (String) b.get("setTopTime");
				if (ta.isEmpty() != tb.isEmpty()) {
					return ta.isEmpty() ? 1 : -1;
				}
				return ((Integer) b.get("collectionID")).compareTo((Integer) a.get("collectionID"));
			}
		});
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
