/*
 * Stand-in server for the app's backend: TransitService/CancelCollectionLine {userID,
 * collectionContent, collectionType, lineType}, removes a collected line (BaseResponse).
 */
package stubserver;

import java.util.List;
import java.util.Map;

public class CancelCollectionLine implements Endpoint {

	private final Data data;

	CancelCollectionLine(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String userId = request.required("userID");
		String content = request.required("collectionContent");
		int lineType = Transit.parseLineType(request.param("lineType"));
		List<Map<String, Object>> all = Transit.collections(data, userId);
		synchronized (all) {
			Map<String, Object> c = Transit.collection(data, userId, content, lineType);
			if (c == null) {
				throw new Refused(Status.NOT_FOUND, "没有收藏该线路");
			}
			all.remove(c);
		}
		return Status.ok();
	}
}
