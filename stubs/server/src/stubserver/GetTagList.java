/*
 * Stand-in server for the app's backend: GoService/GetTagList {number}, the rating tags that fit
 * a number of stars (1 to 5): listTag first, listMoreTag behind "more" (LineEvaluateTagListResponse).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetTagList implements Endpoint {

	private final Data data;

	GetTagList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int stars = request.requiredInt("number");
		if (stars < 1 || stars > 5) {
			throw new Refused(Status.BAD_PARAM, "参数number格式错误");
		}
		List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> more = new ArrayList<Map<String, Object>>();
		for (Object o : District.of(data).json.getJSONArray("tags")) {
			JSONObject tag = (JSONObject) o;
			if (tag.getJSONArray("stars").contains(stars)) {
				(tag.getBooleanValue("more") ? more : tags).add(District.tagBean(tag));
			}
		}
		Map<String, Object> answer = Status.ok();
		answer.put("listTag", tags);
		answer.put("listMoreTag", more);
		return answer;
	}
}
