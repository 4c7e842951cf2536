/*
 * Stand-in server for the app's backend: BashiGoService/getWonderItemConfig, the outside apps the
 * personal centre offers (bashi.bean.WonderItemConfigResponse: listData of title, img, apkName,
 * startPage, url, redPoint) from personal.json; url and img point at this server's /files/.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetWonderItemConfig implements Endpoint {

	private final Data data;

	GetWonderItemConfig(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object o : Personal.of(data).json.getJSONArray("wonderItems")) {
			JSONObject item = (JSONObject) o;
			Map<String, Object> bean = new LinkedHashMap<String, Object>(item);
			bean.put("url", Util.link(request, item.getString("url")));
			bean.put("img", Util.link(request, item.getString("img")));
			list.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
