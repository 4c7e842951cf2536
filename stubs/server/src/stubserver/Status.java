/*
 * Stand-in server for the app's backend (all *.example hosts): the "status" values of its JSON
 * answers (101 success, as the app's beans check).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Status {

	public static final int OK = 101;
	/** Undecodable or unsigned request. */
	public static final int REFUSED = 102;
	/** A parameter is missing or malformed. */
	public static final int BAD_PARAM = 103;
	/** Nothing found for the request. */
	public static final int NOT_FOUND = 104;

	private Status() {
	}

	/** A new answer object with status 101 and resultdes "成功". */
	public static Map<String, Object> ok() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("status", OK);
		map.put("resultdes", "成功");
		return map;
	}

	public static Map<String, Object> error(int status, String message) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("status", status);
		map.put("resultdes", message);
		return map;
	}
}
