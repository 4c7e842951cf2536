/*
 * Stand-in server for the app's backend (all *.example hosts): a request as the endpoints see
 * it: host, path, the plain query parameters and the app parameters decoded from the encrypted
 * body or from an encrypted "param"/"signature" URL value.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

	final String method;
	final String host;
	/** The Host header as sent (with a port when not 80). */
	final String authority;
	final String path;
	final Map<String, String> query;
	final String body;
	/** Decoded app parameters; null when the request carried none. */
	final Map<String, String> appParams;
	/** Why the encrypted part could not be read; null when it could (or there was none). */
	final String codecError;

	Request(String method, String authority, String path, Map<String, String> query, String body) {
		this.method = method;
		this.authority = authority;
		this.host = authority.replaceFirst(":\\d+$", "");
		this.path = path;
		this.query = query;
		this.body = body;
		String encrypted = null;
		if (body != null && !body.trim().isEmpty()) {
			encrypted = body.trim();
		} else if (query.containsKey("param")) {
			encrypted = query.get("param");
		} else if (query.containsKey("signature")) {
			encrypted = query.get("signature");
		}
		Map<String, String> params = null;
		String error = null;
		if (encrypted != null) {
			String plain = AppCodec.decrypt(encrypted);
			if (plain == null) {
				error = "请求参数无法解密";
			} else {
				params = AppCodec.pairs(plain, true);
				if (!AppCodec.APP_KEY.equals(params.get("app_key"))
						|| !AppCodec.APP_SECRET.equals(params.get("app_secret"))) {
					error = "应用签名错误";
					params = null;
				} else {
					params.remove("app_key");
					params.remove("app_secret");
				}
			}
		}
		this.appParams = params;
		this.codecError = error;
	}

	/** An app parameter, else a plain query parameter; null when neither has it. */
	public String param(String name) {
		if (appParams != null && appParams.containsKey(name)) {
			return appParams.get(name);
		}
		return query.get(name);
	}

	/** Like param, refusing the request (status 103) when the value is missing or empty. */
	public String required(String name) throws Endpoint.Refused {
		String value = param(name);
		if (value == null || value.isEmpty()) {
			throw new Endpoint.Refused(Status.BAD_PARAM, "缺少参数" + name);
		}
		return value;
	}

	public int requiredInt(String name) throws Endpoint.Refused {
		String value = required(name);
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Endpoint.Refused(Status.BAD_PARAM, "参数" + name + "格式错误");
		}
	}

	public double requiredDouble(String name) throws Endpoint.Refused {
		String value = required(name);
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			throw new Endpoint.Refused(Status.BAD_PARAM, "参数" + name + "格式错误");
		}
	}

	/** The app's requests must carry decodable, signed parameters. */
	public void requireApp() throws Endpoint.Refused {
		if (codecError != null) {
			throw new Endpoint.Refused(Status.REFUSED, codecError);
		}
		if (appParams == null) {
			throw new Endpoint.Refused(Status.REFUSED, "缺少加密参数");
		}
	}

	/** http://host of this request, for links back to this server. */
	public String base() {
		return "http://" + authority;
	}

	static Map<String, String> parseQuery(String raw) {
		if (raw == null || raw.isEmpty()) {
			return new LinkedHashMap<String, String>();
		}
		return AppCodec.pairs(raw, true);
	}
}
