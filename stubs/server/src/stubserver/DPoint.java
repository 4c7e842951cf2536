/*
 * Stand-in server for the app's backend: BashiGoService/DPoint {v, time}, the hot spots of tab 2
 * (bashi.bean.HotScenicsResponse): name, image, coordinates and address of the place each spot
 * names, its page, type and sort order, and how often "how to go" was tapped (ClickNum).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DPoint implements Endpoint {

	private final Data data;

	DPoint(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject s : HotSpots.spots(data)) {
			JSONObject place = HotSpots.place(data, s.getString("place"));
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("PName", place.getString("name"));
			p.put("ImgUrl", Util.link(request, s.getString("img")));
			p.put("PLongi", place.getDoubleValue("lng"));
			p.put("Plati", place.getDoubleValue("lat"));
			p.put("Sort", s.getString("sort"));
			p.put("CName", s.getString("cName"));
			p.put("CUrl", Util.link(request, s.getString("url")));
			p.put("Type", s.getIntValue("type"));
			p.put("DAddr", place.getString("address").replace(place.getString("province"), "").replace(place.getString("city"), ""));
			p.put("PointID", s.getString("pointId"));
			p.put("ClickNum", HotSpots.clicks(data, s.getString("pointId")).get());
			list.add(p);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listDPoint", list);
		return answer;
	}
}
