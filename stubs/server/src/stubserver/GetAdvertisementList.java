/*
 * Stand-in server for the app's backend: GoService/GetAdvertisementList, the start adverts
 * (bashi.bean.AdvertisementNewResponse). The adverts of app.json, each picture's full address under
 * /files/ on the host asked and the MD5 of that file; addTime is the time app.json gives the list.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetAdvertisementList implements Endpoint {

	private final Data data;

	GetAdvertisementList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object o : data.app.getJSONArray("adverts")) {
			JSONObject a = (JSONObject) o;
			File file = new File(new File(data.dir, "files"), new File(a.getString("imgUrl")).getName());
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("imgId", a.getIntValue("imgId"));
			bean.put("imgUrl", Util.link(request, a.getString("imgUrl")));
			bean.put("imgMD5", Util.md5Hex(Files.readAllBytes(file.toPath())));
			bean.put("linkUrl", a.getString("linkUrl"));
			bean.put("linkTitle", a.getString("linkTitle"));
			bean.put("templetType", a.getIntValue("templetType"));
			bean.put("playSecs", a.getIntValue("playSecs"));
			list.add(bean);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("addTime", data.app.getString("advertsAddTime"));
		answer.put("listAdvert", list);
		return answer;
	}
}
