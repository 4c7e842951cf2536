/*
 * Stand-in server for the app's backend: TransitService/CancelWarnGetOn {userid, tuimei,
 * gpsnumber}, removes the user's on-bus reminder on a line through that station (bashi.bean.Status:
 * status, msg): the station it was set at, or the station a bus of that line has reached.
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
			String userId = request.required("userid");
			String gps = request.required("gpsnumber");
			for (Data.Route r : data.routes) {
				if (Transit.stopIndex(r, gps) >= 0 && data.memory("onBusReminds").remove(userId + "|" + r.lineId) != null) {
					return Transit.statusMsg(Status.OK, "上车提醒已取消");
				}
			}
			throw new Refused(Status.NOT_FOUND, "没有设置该站点的上车提醒");
		} catch (Refused refused) {
			return Transit.statusMsg(refused.status, refused.getMessage());
		}
	}
}
