/*
 * Stand-in server for the app's backend: GET /spot/<pointId>, the web page of a hot spot of tab 2
 * (activity.search.HotScenicSpotsActivity), made from data/hotspots.json: its name, kind and
 * picture (a plain <img>, which the app's injected script opens in TouchImageActivity), and the
 * address of the place of places.json it names.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class SpotPage implements Endpoint {

	static final String PATH = "/spot/";

	private final Data data;

	SpotPage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		JSONObject s = HotSpots.spot(data, request.path.substring(PATH.length()));
		if (s == null) {
			throw new Refused(Status.NOT_FOUND, "景点不存在");
		}
		String name = WebPage.esc(s.getString("place"));
		return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
				+ "<h1>" + name + "</h1><p>" + WebPage.esc(s.getString("cName")) + "</p>"
				+ "<p><img src=\"" + WebPage.esc(Util.link(request, s.getString("img"))) + "\" alt=\"" + name + "\"></p>"
				+ "<p>" + WebPage.esc(HotSpots.place(data, s.getString("place")).getString("address")) + "</p></body></html>");
	}
}
