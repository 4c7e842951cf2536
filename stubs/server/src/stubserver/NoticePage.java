/*
 * Stand-in server for the app's backend: GET h5.transit.example/notice/<name>, the web page of a
 * home notice (data/app.json "notices", opened from NoticeMaskActivity) or of a system message
 * (data/personal.json "systemMessages", opened from tab 4's SystemMessageActivity): the one whose
 * link is the address asked for, with its title, picture and text. A bus line's change notice
 * (data/buslines.json "changeNotice", opened from ElectronLineDetailsActivity) is at its url on
 * whatever host gave the line's details.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.Map;

public class NoticePage implements Endpoint {

	private final Data data;

	NoticePage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		for (Object o : data.app.getJSONArray("notices")) {
			JSONObject n = (JSONObject) o;
			if (at(request, n.getString("linkUrl"))) {
				return page(request, n.getString("name"), n.getString("imgUrl"), null, n.getString("content"));
			}
		}
		for (Object o : Personal.of(data).json.getJSONArray("systemMessages")) {
			JSONObject m = (JSONObject) o;
			if (at(request, m.getString("LinkUrl"))) {
				return page(request, m.getString("Title"), m.getString("ImgUrl"), m.getString("AddTime"), m.getString("Summary"));
			}
		}
		for (JSONObject line : data.busLines.values()) {
			JSONObject n = line.getJSONObject("changeNotice");
			if (n != null && request.path.equals(n.getString("url"))) {
				return page(request, n.getString("title"), null, null, n.getString("content"));
			}
		}
		throw new Refused(Status.NOT_FOUND, "该公告不存在");
	}

	/** Whether the request is for this address: its host, its path and each parameter it names. */
	static boolean at(Request request, String address) {
		if (address == null || address.isEmpty()) {
			return false;
		}
		URI u = URI.create(address);
		if (!request.host.equals(u.getHost()) || !request.path.equals(u.getPath())) {
			return false;
		}
		for (Map.Entry<String, String> e : Request.parseQuery(u.getRawQuery()).entrySet()) {
			if (!e.getValue().equals(request.query.get(e.getKey()))) {
				return false;
			}
		}
		return true;
	}

	/** A notice (or an article, ContentPage) as a page: its title (also the screen's title), its picture if any, its time if any, its text. */
	static Reply page(Request request, String title, String img, String time, String text) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(WebPage.esc(title)).append("</title></head><body><h1>").append(WebPage.esc(title)).append("</h1>");
		if (time != null) {
			sb.append("<p>").append(time).append("</p>");
		}
		if (img != null && !img.isEmpty()) {
			sb.append("<p><img src=\"").append(WebPage.esc(Util.link(request, img))).append("\" alt=\"\"></p>");
		}
		return Reply.html(200, sb.append("<p>").append(WebPage.esc(text)).append("</p></body></html>").toString());
	}
}
