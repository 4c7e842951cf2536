/*
 * Stand-in server for the app's backend: TransitService/CancelCollectionLine {userID,
 * collectionContent, collectionType, lineType}, removes a collected line, or a collected station
 * (collectionType 2 or 3, no lineType) (BaseResponse).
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
		// The older "my collections" screen sends userid and, for a station, lineType 0.
		String userId = request.param("userID") != null ? request.required("userID") : request.required("userid");
		String content = request.required("collectionContent");
		boolean station = "2".equals(request.param("collectionType")) || "3".equals(request.param("collectionType"));
		int lineType = station ? 0 : Transit.parseLineType(request.param("lineType"));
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
