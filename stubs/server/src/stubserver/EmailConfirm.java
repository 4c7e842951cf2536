/*
 * Stand-in server for the app's backend: GET /GoService/ConfirmEmail?userid=&key=, the link of the
 * confirmation mail of Sendmail: binds the waiting address (a web page saying so).
 */
package stubserver;

public class EmailConfirm implements Endpoint {

	static final String PATH = "/GoService/ConfirmEmail";

	private final Data data;

	EmailConfirm(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		Users.User u = Users.of(data).byId(request.param("userid"));
		String key = request.param("key");
		if (u != null) {
			synchronized (u) {
				if (u.emailState == 2 && u.emailKey.equals(key)) {
					u.emailState = 1;
					u.emailKey = "";
					return Reply.html(200, "<html><body><p>邮箱绑定成功</p></body></html>");
				}
			}
		}
		return Reply.html(404, "<html><body><p>链接已失效</p></body></html>");
	}
}
