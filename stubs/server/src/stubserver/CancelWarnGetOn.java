/*
 * Stand-in server for the app's backend: TransitService/CancelWarnGetOn {userid, tuimei,
 * gpsnumber}, removes the user's on-bus reminder at that station (bashi.bean.Status: status, msg).
 */
package stubserver;

public class CancelWarnGetOn implements Endpoint {

	private final Data data;

	CancelWarnGetOn(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		try {
			request.requireApp();
			String key = request.required("userid") + "|" + request.required("gpsnumber");
			if (data.memory("onBusReminds").remove(key) == null) {
				throw new Refused(Status.NOT_FOUND, "没有设置该站点的上车提醒");
			}
			return Transit.statusMsg(Status.OK, "上车提醒已取消");
		} catch (Refused refused) {
			return Transit.statusMsg(refused.status, refused.getMessage());
		}
	}
}
