/*
 * Stand-in server for the app's backend: BashiGoService/GetColumnMenu {v, time}, the columns of
 * the older news list (interactive.parser.ColumnMenuResponse: listData of type, columnMenuName),
 * from data/interactive.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetColumnMenu implements Endpoint {

	private final Data data;

	GetColumnMenu(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject c : Interactive.columns(data)) {
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("type", c.getIntValue("type"));
			bean.put("columnMenuName", c.getString("columnMenuName"));
			list.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
