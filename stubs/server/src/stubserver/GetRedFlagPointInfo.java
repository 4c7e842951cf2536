/*
 * Stand-in server for the app's backend: BashiGoService/GetRedFlagPointInfo {longitude, latitude},
 * the bus card recharge points near a place (bashi.bean.PointInfoResponse: listData of latitude,
 * longitude, numAndName, address), nearest first, within rechargeShopRadius metres (personal.json).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetRedFlagPointInfo implements Endpoint {

	private final Data data;

	GetRedFlagPointInfo(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		final double lng = request.requiredDouble("longitude");
		final double lat = request.requiredDouble("latitude");
		JSONObject json = Personal.of(data).json;
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (Object o : json.getJSONArray("rechargeShops")) {
			JSONObject s = (JSONObject) o;
			if (Data.distance(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng")) <= json.getDoubleValue("rechargeShopRadius")) {
				near.add(s);
			}
		}
		Collections.sort(near, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(Data.distance(lat, lng, a.getDoubleValue("lat"), a.getDoubleValue("lng")),
						Data.distance(lat, lng, b.getDoubleValue("lat"), b.getDoubleValue("lng")));
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject s : near) {
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("latitude", s.getString("lat"));
			bean.put("longitude", s.getString("lng"));
			bean.put("numAndName", s.getString("numAndName"));
			bean.put("address", s.getString("address"));
			list.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
