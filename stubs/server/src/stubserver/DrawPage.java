/*
 * Stand-in server for the app's backend: GET draw-host.example/draw?id=, the web page of a one-draw
 * picture (activity.discovery.OneDrawActivity): the picture of data/discovery.json "draws" with
 * that Id, under its name.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class DrawPage implements Endpoint {

	private final Data data;

	DrawPage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		JSONObject d = Discovery.of(data).require("draws", "Id", request.requiredInt("id"), "画");
		String name = WebPage.esc(d.getString("DrawName"));
		return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
				+ "<p><img src=\"" + WebPage.esc(Util.link(request, d.getString("CoverImg"))) + "\" alt=\"" + name + "\"></p>"
				+ "<h1>" + name + "</h1><p>" + d.getString("PublishTime") + "</p></body></html>");
	}
}
