/*
 * Stand-in server for the app's backend: GoService/AddTfDataLog {data}, a district share, banner
 * tap or link log (ShareRequestBean as JSON), kept in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSON;

public class AddTfDataLog implements Endpoint {

	private final Data data;

	AddTfDataLog(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String log = request.required("data");
		try {
			JSON.parseObject(log);
		} catch (RuntimeException e) {
			throw new Refused(Status.BAD_PARAM, "参数data格式错误");
		}
		District d = District.of(data);
		synchronized (d.logs) {
			d.logs.add(log);
		}
		return Status.ok();
	}
}
