/*
 * Stand-in server for the app's backend: TransitService/addMyCollectionNew {data = MyCollectBean
 * as JSON}, collects a line for data.userID at a station (BaseResponse). Collecting a line the
 * user already has (same line and lineType) moves it to the new station.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddMyCollectionNew implements Endpoint {

	private final Data data;

	AddMyCollectionNew(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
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
		String lineType = Transit.value(bean, "lineType");
		Data.Route route = Transit.requireBusRoute(data, content, lineType);
		String gps = Transit.value(bean, "GPSNum");
		int stop = Transit.stopIndex(route, gps);
		if (stop < 0) {
			throw new Refused(Status.NOT_FOUND, "站点不在" + route.lineName + "上");
		}
		Data.Stop s = route.stops.get(stop);
		String type = Transit.value(bean, "collectionType");
		List<Map<String, Object>> all = Transit.collections(data, userId);
		synchronized (all) {
			Map<String, Object> c = Transit.collection(data, userId, content, Transit.lineType(route));
			if (c == null) {
				c = new LinkedHashMap<String, Object>();
				c.put("collectionID", Transit.nextCollectionId(data));
				c.put("userID", userId);
				c.put("collectionType", type == null ? 1 : Integer.parseInt(type));
				c.put("collectionContent", Transit.bare(route.lineName));
				c.put("lineType", Transit.lineType(route));
				c.put("setTopTime", "");
				c.put("topFlag", 0);
				all.add(c);
			}
			c.put("collectionStation", s.name);
			c.put("GPSNum", s.gpsNumber);
			c.put("longitude", String.valueOf(s.lng));
			c.put("latitude", String.valueOf(s.lat));
			c.put("startStation", route.stops.get(0).name);
			c.put("endStation", route.stops.get(route.stops.size() - 1).name);
			c.put("collectionValue", route.fullName());
			c.put("updateType", 2);
		}
		return Status.ok();
	}
}
