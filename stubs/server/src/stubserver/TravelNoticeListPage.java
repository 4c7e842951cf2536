/*
 * Stand-in server for the app's backend: GET notice-host.example/notice?os=&uid=, tab 1's 出行公告
 * page (activity.dzzp.TravelNoticeWebActivity): the travel notices of data/app.json that apply to
 * platform os now, each its picture and title under a bashigo://notice?type=&url= link, the url
 * left undecoded as the screen reads it (StringUtils.getUrlParams): its detail page
 * (TravelNoticePage.address). As TravelNoticeMaskActivity does, a notice of linkType 2 opens in
 * the app (type 1); any other as its linkOpenType says (1 in the app, 2 in the browser).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

public class TravelNoticeListPage implements Endpoint {

	private final Data data;

	TravelNoticeListPage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		String os = request.required("os");
		if (!os.matches("\\d+")) {
			throw new Refused(Status.BAD_PARAM, "参数os格式错误");
		}
		Date when = Util.requestTime(request);
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>出行公告</title>"
				+ "</head><body><h1>出行公告</h1><ul>");
		for (Object o : data.app.getJSONArray("travelNotices")) {
			JSONObject n = (JSONObject) o;
			if (!Util.applies(n, os, when)) {
				continue;
			}
			int type = n.getIntValue("linkType") == 2 ? 1 : n.getIntValue("linkOpenType");
			sb.append("<li><a href=\"").append(WebPage.esc("bashigo://notice?type=" + type + "&url=" + TravelNoticePage.address(n)))
					.append("\"><img src=\"").append(WebPage.esc(Util.link(request, n.getString("imageUrlAndroid"))))
					.append("\" alt=\"\">").append(WebPage.esc(n.getString("title"))).append("</a></li>");
		}
		return Reply.html(200, sb.append("</ul></body></html>").toString());
	}
}
