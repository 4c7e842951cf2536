/*
 * Stand-in server for the app's backend: BusService/addMyCollection {data = CollectionParams as
 * JSON: userID, collectionContent (line), collectionType 1, lineType}, collects a line on the stop
 * board (Status: status, msg; 8 when the user has it already).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AddMyCollection implements Endpoint {

	private final Data data;

	AddMyCollection(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		try {
			request.requireApp();
			JSONObject bean;
			try {
				bean = JSON.parseObject(request.required("data"));
			} catch (Exception e) {
				bean = null;
			}
			if (bean == null) {
				throw new Refused(Status.BAD_PARAM, "参数data格式错误");
			}
			String userId = Transit.value(bean, "userID");
			if (userId == null || userId.isEmpty() || "0".equals(userId)) {
				throw new Refused(Status.BAD_PARAM, "请先登录");
			}
			String content = Transit.value(bean, "collectionContent");
			if (content == null || content.isEmpty()) {
				throw new Refused(Status.BAD_PARAM, "缺少收藏的线路");
			}
			Data.Route r = Transit.requireBusRoute(data, content, Transit.value(bean, "lineType"));
			List<String> lines = Board.collections(data, userId);
			synchronized (lines) {
				if (lines.contains(Board.key(r))) {
					throw new Refused(Board.ALREADY, "已经收藏过" + r.lineName);
				}
				lines.add(Board.key(r));
			}
			return Transit.statusMsg(Status.OK, "收藏成功");
		} catch (Refused refused) {
			return Transit.statusMsg(refused.status, refused.getMessage());
		}
	}
}
