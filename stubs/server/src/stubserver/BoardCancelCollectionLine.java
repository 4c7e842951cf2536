/*
 * Stand-in server for the app's backend: BusService/CancelCollectionLine {userID, collectionContent,
 * collectionType, lineType}, removes a line the user collected on the stop board (Status: status,
 * msg).
 */
package stubserver;

import java.util.List;

public class BoardCancelCollectionLine implements Endpoint {

	private final Data data;

	BoardCancelCollectionLine(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		try {
			request.requireApp();
			String userId = Board.required(request, "userID");
			Data.Route r = Transit.requireBusRoute(data, request.required("collectionContent"), request.param("lineType"));
			List<String> lines = Board.collections(data, userId);
			if (!lines.remove(Board.key(r))) {
				throw new Refused(Status.NOT_FOUND, "没有收藏该线路");
			}
			return Transit.statusMsg(Status.OK, "已取消收藏");
		} catch (Refused refused) {
			return Transit.statusMsg(refused.status, refused.getMessage());
		}
	}
}
