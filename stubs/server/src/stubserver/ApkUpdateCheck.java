/*
 * Stand-in server for the app's backend: GoService/ApkUpdateCheck (bashi.bean.UpdateCheckBean).
 * update is "Yes" when the version_code sent is below the server's current version (app.json);
 * apk_url points at the package the server serves under /files/, md5 is that file's MD5.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import java.util.Map;

public class ApkUpdateCheck implements Endpoint {

	private final Data data;

	ApkUpdateCheck(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int sent = request.requiredInt("version_code");
		JSONObject apk = data.app.getJSONObject("apk");
		File file = new File(new File(data.dir, "files"), apk.getString("file"));
		byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
		Map<String, Object> answer = Status.ok();
		answer.put("update", sent < apk.getIntValue("versionCode") ? "Yes" : "No");
		answer.put("version", apk.getString("versionName"));
		answer.put("target_size", bytes.length);
		answer.put("update_log", apk.getString("updateLog"));
		answer.put("apk_url", request.base() + "/files/" + file.getName());
		answer.put("md5", Util.md5Hex(bytes));
		return answer;
	}
}
