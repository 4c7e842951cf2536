/*
 * Stand-in server for the app's backend (all *.example hosts): small helpers the endpoints share.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class Util {

	private Util() {
	}

	static String md5Hex(byte[] bytes) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5Hex(Object json) {
		return md5Hex(JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
	}

	/** The request's "time" (yyyy-MM-dd HH:mm:ss, as the app sends it), else now. */
	static Date requestTime(Request request) {
		String time = request.param("time");
		if (time != null) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			} catch (ParseException e) {
				// falls back to the server's clock
			}
		}
		return new Date();
	}

	/** Whether an item of app.json (platform list, startTime, endTime) applies to this request. */
	static boolean applies(JSONObject item, String platform, Date when) throws ParseException {
		JSONArray platforms = item.getJSONArray("platform");
		if (platforms != null && platform != null && !platforms.contains(Integer.valueOf(platform))) {
			return false;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return !when.before(f.parse(item.getString("startTime"))) && !when.after(f.parse(item.getString("endTime")));
	}

	/** A link from the data: paths starting with "/" point back at the requested host. */
	static String link(Request request, String value) {
		return value != null && value.startsWith("/") ? request.base() + value : value;
	}
}
