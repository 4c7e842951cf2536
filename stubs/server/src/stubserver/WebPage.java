/*
 * Stand-in server for the app's backend: the plain HTML page every web address the app opens
 * gets (h5, share, notice pages...), showing what was asked for.
 */
package stubserver;

import java.util.Map;

public class WebPage implements Endpoint {

	@Override
	public Object handle(Request request) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(request.host))
				.append("</title></head><body><h1>").append(esc(request.host + request.path)).append("</h1>");
		if (!request.query.isEmpty()) {
			sb.append("<ul>");
			for (Map.Entry<String, String> e : request.query.entrySet()) {
				sb.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
			}
			sb.append("</ul>");
		}
		sb.append("</body></html>");
		return Reply.html(200, sb.toString());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
