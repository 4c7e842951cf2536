/*
 * Stand-in server for the app's backend: GoService/getShareContent {contentNo}, the title, text
 * and link to share (bashi.bean.SharePersonalCenterBean) for a content number of personal.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class GetShareContent implements Endpoint {

	private final Data data;

	GetShareContent(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String contentNo = request.required("contentNo");
		JSONObject content = Personal.of(data).json.getJSONObject("shareContents").getJSONObject(contentNo);
		if (content == null) {
			throw new Refused(Status.NOT_FOUND, "没有分享内容" + contentNo);
		}
		Map<String, Object> answer = Status.ok();
		answer.putAll(content);
		return answer;
	}
}
