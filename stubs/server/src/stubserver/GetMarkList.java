/*
 * Stand-in server for the app's backend: BashiGoService/GetMarkList {moduletype}, the labels of a
 * module (bashi.bean.DiscoveryLableResponseBean: listData of Id, MarkName), from
 * data/discovery.json "marks".
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetMarkList implements Endpoint {

	private final Data data;

	GetMarkList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int module = request.requiredInt("moduletype");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject m : Discovery.of(data).list("marks")) {
			if (m.getIntValue("ModuleType") == module) {
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("Id", m.getIntValue("Id"));
				bean.put("MarkName", m.getString("MarkName"));
				list.add(bean);
			}
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
