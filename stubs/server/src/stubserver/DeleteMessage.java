/*
 * Stand-in server for the app's backend: BashiGoService/DeleteMessage {uid, mid}, deletes a
 * system message for one logged-in user (bashi.bean.BaseResponse).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class DeleteMessage implements Endpoint {

	private final Data data;

	DeleteMessage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String uid = Personal.sender(data, request, "uid").userID;
		String mid = request.required("mid");
		Personal personal = Personal.of(data);
		boolean known = false;
		for (Object o : personal.json.getJSONArray("systemMessages")) {
			known |= mid.equals(((JSONObject) o).getString("MID"));
		}
		if (!known) {
			throw new Refused(Status.NOT_FOUND, "消息不存在");
		}
		personal.deleteSystemMessage(uid, mid);
		return Status.ok();
	}
}
