/*
 * Stand-in server for the app's backend: BashiGoService/GetLmzMusicList {uid, aid, pagesize,
 * pageindex}, one page of the station's audios, newest first: all of them for aid "0" (news),
 * else the anchor's (LmzMusicList: listData[Track]).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetLmzMusicList implements Endpoint {

	private final Data data;

	GetLmzMusicList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Lmz lmz = Lmz.of(data);
		String aid = request.required("aid");
		if (!"0".equals(aid) && lmz.anchor(aid) == null) {
			throw new Refused(Status.NOT_FOUND, "没有该主播");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JSONObject a : Lmz.page(lmz.audiosOf(aid), request.requiredInt("pageindex"), request.requiredInt("pagesize"))) {
			list.add(lmz.track(request, a));
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}
}
