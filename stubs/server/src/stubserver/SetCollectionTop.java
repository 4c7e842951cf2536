/*
 * Stand-in server for the app's backend: TransitService/SetCollectionTop {collectionid}, pins a
 * collected line to the top of its user's list (setTopTime = the request time; the user's other
 * lines lose theirs).
 */
package stubserver;

import java.util.List;
import java.util.Map;

public class SetCollectionTop implements Endpoint {

	private final Data data;

	SetCollectionTop(Data data) {
		this.data = data;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int id = request.requiredInt("collectionid");
		for (Object o : data.memory("collectionsByUser").values()) {
			List<Map<String, Object>> all = (List<Map<String, Object>>) o;
			synchronized (all) {
				Map<String, Object> found = null;
				for (Map<String, Object> c : all) {
					if (((Integer) c.get("collectionID")).intValue() == id) {
						found = c;
					}
				}
				if (found != null) {
					for (Map<String, Object> c : all) {
						c.put("setTopTime", "");
						c.put("topFlag", 0);
					}
					found.put("setTopTime", Transit.timeText(request));
					found.put("topFlag", 1);
					return Status.ok();
				}
			}
		}
		throw new Refused(Status.NOT_FOUND, "没有找到该收藏");
	}
}
