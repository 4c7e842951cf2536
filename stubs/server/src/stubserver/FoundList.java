/*
 * Stand-in server for the app's backend: BashiGoService/FoundList {p, appv}, the discovery tab's
 * list (bashi.bean.DiscoveryData: FoundItems, groups of items). Items of data/discovery.json
 * "found" whose minAppv is above the app's version code are left out, and so are groups left
 * empty; image and file paths point back at this server.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoundList implements Endpoint {

	private final Data data;

	FoundList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		request.requiredInt("p");
		int appv = request.requiredInt("appv");
		List<List<Map<String, Object>>> groups = new ArrayList<List<Map<String, Object>>>();
		for (Object g : Discovery.of(data).json.getJSONArray("found")) {
			List<Map<String, Object>> group = new ArrayList<Map<String, Object>>();
			for (Object o : (JSONArray) g) {
				JSONObject item = (JSONObject) o;
				if (item.getIntValue("minAppv") > appv) {
					continue;
				}
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("ItemKey", item.getString("ItemKey"));
				bean.put("Title", item.getString("Title"));
				bean.put("DescInfo", item.getString("DescInfo"));
				bean.put("ImgUrl", Util.link(request, item.getString("ImgUrl")));
				bean.put("Url", Util.link(request, item.getString("Url")));
				bean.put("PkgName", item.getString("PkgName"));
				bean.put("StartPage", item.getString("StartPage"));
				bean.put("RedPoint", item.getIntValue("RedPoint"));
				bean.put("GroupNo", groups.size() + 1);
				group.add(bean);
			}
			if (!group.isEmpty()) {
				groups.add(group);
			}
		}
		Map<String, Object> answer = Status.ok();
		answer.put("FoundItems", groups);
		return answer;
	}
}
