/*
 * Stand-in server for the app's backend: BashiGoService/GetContentInfoReplayList {contentinfoid},
 * the comments on an article, newest first (bashi.bean.NewsReplyResponse: listData of
 * bashi.bean.Reply), each with how long ago it was written (timeInterval) at the request time.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GetContentInfoReplayList implements Endpoint {

	private final Data data;

	GetContentInfoReplayList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int contentId = request.requiredInt("contentinfoid");
		Discovery d = Discovery.of(data);
		d.article(contentId);
		Date now = Util.requestTime(request);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : d.replies(contentId)) {
			Map<String, Object> row = new java.util.LinkedHashMap<String, Object>(r);
			row.put("timeInterval", ago(now, (String) r.get("publishTime")));
			list.add(row);
		}
		Collections.reverse(list);
		Map<String, Object> answer = Status.ok();
		answer.put("listData", list);
		return answer;
	}

	static String ago(Date now, String time) throws Exception {
		Date then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		long minutes = (now.getTime() - then.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return time.substring(0, 10);
	}
}
