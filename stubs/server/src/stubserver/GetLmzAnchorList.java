/*
 * Stand-in server for the app's backend: BashiGoService/GetLmzAnchorList {uid}, the station's
 * anchors with their audios (AnchorResponse: listData[Anchor{ID, AnchorName, ConvertImage,
 * PlayCount, listAudio[Track]}]).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetLmzAnchorList implements Endpoint {

	private final Data data;

	GetLmzAnchorList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Lmz lmz = Lmz.of(data);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject a : lmz.anchors) {
			List<Map<String, Object>> audios = new ArrayList<Map<String, Object>>();
			for (JSONObject audio : lmz.audiosOf(a.getString("id"))) {
				audios.add(lmz.track(request, audio));
			}
			Map<String, Object> anchor = new LinkedHashMap<String, Object>();
			anchor.put("ID", a.getString("id"));
			anchor.put("AnchorName", a.getString("name"));
			anchor.put("ConvertImage", Util.link(request, a.getString("image")));
			anchor.put("PlayCount", String.valueOf(a.getIntValue("playCount")));
			anchor.put("listAudio", audios);
			list.add(anchor);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
