/*
 * Stand-in server for the app's backend: h5.bus-app.example/feedback?uid=<userID>&platform=&version=,
 * the feedback web page (SuggestionFeedbackActvity). GET shows the form; its script posts the text
 * back to this same address (POST, body content=), answered as JSON {status, resultdes}. The
 * feedback is kept in memory with the user, platform and version, and for a known user the points
 * task of rule 2 (feedback, data/points.json) is recorded as done this month, so it can be claimed.
 * The page leads back to the app through bashigo://RetrunIndex.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class FeedbackPage implements Endpoint {

	private static final String SCRIPT = "function send(){var x=new XMLHttpRequest();x.open('POST',location.href);"
			+ "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
			+ "x.onload=function(){var r=JSON.parse(x.responseText);"
			+ "document.getElementById('msg').textContent=r.resultdes;if(r.status==101)location.href='bashigo://RetrunIndex';};"
			+ "x.send('content='+encodeURIComponent(document.getElementById('content').value));}";

	private final Data data;

	FeedbackPage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		if (!"POST".equals(request.method)) {
			return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>意见反馈</title><script>" + SCRIPT
					+ "</script></head><body><p><a href=\"bashigo://RetrunIndex\">返回</a></p><p id=\"msg\"></p>"
					+ "<p><textarea id=\"content\" placeholder=\"请输入您的意见或建议\"></textarea></p>"
					+ "<p><button onclick=\"send()\">提交</button></p></body></html>");
		}
		String content = Request.parseQuery(request.body).get("content");
		if (content == null || content.trim().isEmpty()) {
			throw new Refused(Status.BAD_PARAM, "请填写反馈内容");
		}
		Users.User u = Users.of(data).byId(request.param("uid"));
		Date when = Util.requestTime(request);
		Map<String, Object> feedback = new LinkedHashMap<String, Object>();
		feedback.put("userID", u == null ? "" : u.userID);
		feedback.put("content", content.trim());
		feedback.put("platform", request.param("platform"));
		feedback.put("version", request.param("version"));
		feedback.put("time", when);
		Map<String, Object> kept = data.memory("feedback");
		synchronized (kept) {
			kept.put(String.valueOf(kept.size() + 1), feedback);
		}
		if (u != null) {
			for (Object o : Points.rules(data).getJSONArray("tasks")) {
				JSONObject task = (JSONObject) o;
				if (task.getIntValue("taskRule") == 2) {
					synchronized (u) {
						u.done.add(task.getIntValue("taskId") + ":" + Points.month(when));
					}
				}
			}
		}
		return Status.error(Status.OK, "感谢您的反馈");
	}
}
