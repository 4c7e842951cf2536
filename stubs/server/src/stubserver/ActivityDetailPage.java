/*
 * Stand-in server for the app's backend: GET hv5.transit.example/activity/activitydetail?id=&op=&url=,
 * a bus activity of data/discovery.json "activities" (BusActiveDetailsActivity; op 2 is the same
 * page shared): its title, brief, the prizes of its lottery with what the one draw a user has
 * takes (data/points.json lotteryPoints), and its join link bashigo://Join, which the screen takes for
 * joining whatever the link is.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class ActivityDetailPage implements Endpoint {

	private final Data data;

	ActivityDetailPage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		for (JSONObject a : Discovery.of(data).list("activities")) {
			if (a.getString("id").equals(request.param("id"))) {
				sb.append(WebPage.esc(a.getString("title"))).append("</title></head><body><h1>").append(WebPage.esc(a.getString("title")))
						.append("</h1><p>").append(WebPage.esc(a.getString("brief"))).append("</p>");
				if (a.containsKey("prizes")) {
					sb.append("<p>奖品：").append(WebPage.esc(String.join("、", a.getJSONArray("prizes").toJavaList(String.class))))
							.append("</p><p>").append(WebPage.esc(Points.rules(data).getString("lotteryInstruction")))
							.append("，每人抽一次，用去").append(Points.rules(data).getIntValue("lotteryPoints")).append("积分。</p>");
				}
				return Reply.html(200, sb.append("<p><a href=\"bashigo://Join\">立即参加</a></p></body></html>").toString());
			}
		}
		return Reply.html(404, sb.append("巴士活动</title></head><body><p>活动不存在</p></body></html>").toString());
	}
}
