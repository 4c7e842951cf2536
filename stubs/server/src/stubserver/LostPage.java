/*
 * Stand-in server for the app's backend: GET discovery.example/found/lost, the lost-and-found web
 * page (activity.discovery.FindLostThingsActivity): the lost items of data/discovery.json "lost",
 * each with the line it was found on, the day and where to claim it.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class LostPage implements Endpoint {

	private final Data data;

	LostPage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>失物招领</title>"
				+ "</head><body><h1>失物招领</h1><table><tr><th>物品</th><th>线路</th><th>拾到日期</th><th>认领地点</th></tr>");
		for (JSONObject l : Discovery.of(data).list("lost")) {
			sb.append("<tr><td>").append(WebPage.esc(l.getString("thing"))).append("</td><td>").append(WebPage.esc(l.getString("line")))
					.append("</td><td>").append(l.getString("date")).append("</td><td>").append(WebPage.esc(l.getString("place")))
					.append("</td></tr>");
		}
		return Reply.html(200, sb.append("</table></body></html>").toString());
	}
}
