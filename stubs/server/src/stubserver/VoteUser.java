/*
 * Stand-in server for the app's backend: GoService/VoteUser {uid}, a voter's card
 * (VoterInfoResponse: name, gender, avatar, level, tags).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class VoteUser implements Endpoint {

	private final Data data;

	VoteUser(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		JSONObject p = District.of(data).profile(request.required("uid"));
		Map<String, Object> answer = Status.ok();
		answer.put("UName", p.getString("NickName"));
		answer.put("Gender", p.getString("Sex"));
		answer.put("Logo", p.getString("Logo"));
		answer.put("LV", p.getString("LV"));
		answer.put("Tags", p.getString("Tags"));
		return answer;
	}
}
