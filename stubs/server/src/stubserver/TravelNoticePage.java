/*
 * Stand-in server for the app's backend: the detail page of a travel notice of data/app.json
 * (tab 1's 出行公告 and the start's TravelNoticeMaskActivity), at the address its link names
 * (address()): a notice of linkType 2 has its linkUrl on our h5 site,
 * hv5.busservice.example/travel/detail?id= (the uid the mask adds is not needed); any other has
 * its own linkUrl (h5.transit.example/travel/<name>). Shows its title, picture and text.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class TravelNoticePage implements Endpoint {

	static final String H5 = "http://hv5.busservice.example/";

	private final Data data;

	TravelNoticePage(Data data) {
		this.data = data;
	}

	/** Where a travel notice's link leads, as TravelNoticeMaskActivity builds it. */
	static String address(JSONObject n) {
		return n.getIntValue("linkType") == 2 ? H5 + n.getString("linkUrl") : n.getString("linkUrl");
	}

	@Override
	public Object handle(Request request) throws Exception {
		for (Object o : data.app.getJSONArray("travelNotices")) {
			JSONObject n = (JSONObject) o;
			if (NoticePage.at(request, address(n))) {
				return NoticePage.page(request, n.getString("title"), n.getString("imageUrlAndroid"), null, n.getString("content"));
			}
		}
		throw new Refused(Status.NOT_FOUND, "该公告不存在");
	}
}
