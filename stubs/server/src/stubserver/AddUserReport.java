/*
 * Stand-in server for the app's backend: BashiGoService/AddUserReport {uidfrom, uidto, reporttype},
 * a report of a user, kept in memory (bashi.bean.BaseResponse); reporttype is the index of the
 * reason in the app's list (reportTypes reasons, personal.json).
 */
package stubserver;

public class AddUserReport implements Endpoint {

	private final Data data;

	AddUserReport(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User me = Personal.sender(data, request, "uidfrom");
		Users.User friend = Users.of(data).require(request, "uidto");
		int type = request.requiredInt("reporttype");
		Personal personal = Personal.of(data);
		if (type < 0 || type >= personal.json.getIntValue("reportTypes")) {
			throw new Refused(Status.BAD_PARAM, "参数reporttype格式错误");
		}
		if (me == friend) {
			throw new Refused(Status.BAD_PARAM, "不能举报自己");
		}
		personal.report(me.userID, friend.userID, type);
		return Status.ok();
	}
}
