/*
 * Stand-in server for the app's backend: GET discovery.example/found/lost, the lost-and-found web
 * page (activity.discovery.FindLostThingsActivity): the lost items of data/discovery.json "lost",
 * each with the line it was found on, the day and where to claim it, and a link to its own page
 * (?id=, the item's id), which shows that item.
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
		String id = request.param("id");
		if (id != null) {
			return item(id);
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>失物招领</title>"
				+ "</head><body><h1>失物招领</h1><table><tr><th>物品</th><th>线路</th><th>拾到日期</th><th>认领地点</th></tr>");
		for (JSONObject l : Discovery.of(data).list("lost")) {
			sb.append("<tr><td><a href=\"").append(WebPage.esc(request.base() + request.path + "?id=" + l.getString("id"))).append("\">")
					.append(WebPage.esc(l.getString("thing"))).append("</a></td><td>").append(WebPage.esc(l.getString("line")))
					.append("</td><td>").append(l.getString("date")).append("</td><td>").append(WebPage.esc(l.getString("place")))
					.append("</td></tr>");
		}
		return Reply.html(200, sb.append("</table></body></html>").toString());
	}

	/** The page of one lost item: what, the line, the day and where to claim it. */
	private Reply item(String id) {
		for (JSONObject l : Discovery.of(data).list("lost")) {
			if (l.getString("id").equals(id)) {
				String thing = WebPage.esc(l.getString("thing"));
				return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + thing + "</title></head><body><h1>" + thing
						+ "</h1><p>线路：" + WebPage.esc(l.getString("line")) + "</p><p>拾到日期：" + l.getString("date") + "</p><p>认领地点："
						+ WebPage.esc(l.getString("place")) + "</p></body></html>");
			}
		}
		return Reply.html(404, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>失物招领</title></head><body><p>失物不存在</p></body></html>");
	}
}
