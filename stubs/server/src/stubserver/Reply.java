/*
 * Stand-in server for the app's backend (all *.example hosts): a raw HTTP answer
 * (for files and web pages; JSON answers are plain objects).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {

	final int code;
	final String contentType;
	final byte[] body;
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	public Reply(int code, String contentType, byte[] body) {
		this.code = code;
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply html(int code, String html) {
		return new Reply(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
