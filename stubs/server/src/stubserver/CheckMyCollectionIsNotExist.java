/*
 * Stand-in server for the app's backend: BusService/CheckMyCollectionIsNotExist {userID,
 * collectionType, content}, whether the user collected a line (either direction) on the stop
 * board (Status: 601 collected, 602 not).
 */
package stubserver;

import java.util.List;

public class CheckMyCollectionIsNotExist implements Endpoint {

	private final Data data;

	CheckMyCollectionIsNotExist(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		try {
			request.requireApp();
			String userId = Board.required(request, "userID");
			String content = Transit.bare(request.required("content"));
			List<String> lines = Board.collections(data, userId);
			synchronized (lines) {
				for (String key : lines) {
					if (key.startsWith(content + "|")) {
						return Transit.statusMsg(Board.COLLECTED, "已收藏");
					}
				}
			}
			return Transit.statusMsg(Board.NOT_COLLECTED, "未收藏");
		} catch (Refused refused) {
			return Transit.statusMsg(refused.status, refused.getMessage());
		}
	}
}
