/*
 * Stand-in server for the app's backend: GET hv5.transit.example/activity, the bus activities web
 * page (BusActiveActivity), listing the "activities" of data/discovery.json. Each links to
 * bashigo://ActivityDetail?id=&title=&count=&url=&brief=&activityType= (count: its shares so far;
 * url: its lottery page, or for a picture-and-text activity its article, with that article's
 * moduleTypeID, contentTitle, commentNum, praiseCount, cShareCount and contentID), each value
 * URL-encoded, as BusActiveDetailsActivity splits and decodes it.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityPage implements Endpoint {

	private final Data data;

	ActivityPage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		Discovery d = Discovery.of(data);
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>巴士活动</title>"
				+ "</head><body><h1>巴士活动</h1><ul>");
		for (JSONObject a : d.list("activities")) {
			Map<String, Object> link = new LinkedHashMap<String, Object>();
			link.put("id", a.getString("id"));
			link.put("title", a.getString("title"));
			link.put("count", d.count("activity|" + a.getString("id")));
			link.put("url", a.getString("url"));
			link.put("brief", a.getString("brief"));
			link.put("activityType", a.getString("activityType"));
			if (a.containsKey("contentID")) {
				Map<String, Object> c = d.contentRow(request, d.article(a.getIntValue("contentID")));
				link.put("url", c.get("Url"));
				link.put("moduleTypeID", c.get("ModuleTypeID"));
				link.put("contentTitle", c.get("Title"));
				link.put("commentNum", c.get("CommentNum"));
				link.put("praiseCount", c.get("PraiseCount"));
				link.put("cShareCount", c.get("ShareCount"));
				link.put("contentID", c.get("ContentID"));
			}
			StringBuilder href = new StringBuilder("bashigo://ActivityDetail");
			for (Map.Entry<String, Object> e : link.entrySet()) {
				href.append(href.indexOf("?") < 0 ? "?" : "&").append(e.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			sb.append("<li><a href=\"").append(WebPage.esc(href.toString())).append("\">").append(WebPage.esc(a.getString("title")))
					.append("</a><p>").append(WebPage.esc(a.getString("brief"))).append("</p></li>");
		}
		return Reply.html(200, sb.append("</ul></body></html>").toString());
	}
}
