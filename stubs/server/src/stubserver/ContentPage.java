/*
 * Stand-in server for the app's backend: GET /content/<id>, the web page of a ride-and-look
 * article (activity.interactive.NewsDetailActivity), made from data/discovery.json: its title, its
 * text and its picture as a plain <img>, which the app's injected script
 * (JavaScriptImageClickListner) hands to window.imagelistner.openImage to open TouchImageActivity.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class ContentPage implements Endpoint {

	static final String PATH = "/content/";

	private final Data data;

	ContentPage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		String id = request.path.substring(PATH.length());
		if (!id.matches("\\d+")) {
			throw new Refused(Status.BAD_PARAM, "参数id格式错误");
		}
		JSONObject c = Discovery.of(data).article(Integer.parseInt(id));
		return NoticePage.page(request, c.getString("Title"), c.getString("CoverImg"), c.getString("PublishTime"), c.getString("Content"));
	}
}
