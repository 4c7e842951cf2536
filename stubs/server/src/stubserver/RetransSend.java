/*
 * Stand-in server for the app's backend: BashiGoService/RetransSend {type, id}, a song (type 2)
 * or a picture (type 1) was shared (bashi.bean.BaseResponse; count: its shares so far).
 */
package stubserver;

import java.util.Map;

public class RetransSend implements Endpoint {

	private final Data data;

	RetransSend(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int type = request.requiredInt("type");
		int id = request.requiredInt("id");
		Discovery d = Discovery.of(data);
		d.requireItem(type, id);
		Map<String, Object> answer = Status.ok();
		answer.put("count", d.increment("retrans|" + type + "|" + id));
		return answer;
	}
}
