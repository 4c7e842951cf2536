/*
 * Stand-in server for the app's backend: GET /account/bindphone?id=<userID>, the web page that
 * binds a phone to an account. Its script asks this same address for an SMS code
 * (&action=send&tel=; the code is kept by Users and shown by Outbox) and binds the phone with it
 * (&action=bind&tel=&code=), both answered as JSON {status, resultdes}; after binding it leads the
 * app back through bashigo://RetrunAccount.
 */
package stubserver;

public class BindPhonePage implements Endpoint {

	private static final String SCRIPT = "function ask(a,done){var x=new XMLHttpRequest();"
			+ "x.open('GET',location.pathname+'?id='+encodeURIComponent(ID)+'&action='+a"
			+ "+'&tel='+encodeURIComponent(document.getElementById('tel').value)"
			+ "+'&code='+encodeURIComponent(document.getElementById('code').value));"
			+ "x.onload=function(){var r=JSON.parse(x.responseText);"
			+ "document.getElementById('msg').textContent=r.resultdes;if(r.status==101&&done)done();};x.send();}";

	private final Data data;

	BindPhonePage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		Users users = Users.of(data);
		Users.User u = users.byId(request.param("id"));
		String action = request.param("action");
		if (action == null) {
			return page(u);
		}
		if (u == null) {
			throw new Refused(Status.NOT_FOUND, "请先登录");
		}
		String tel = request.param("tel") == null ? "" : request.param("tel").trim();
		if (!tel.matches("1\\d{10}")) {
			throw new Refused(Status.BAD_PARAM, "请输入正确的手机号码");
		}
		synchronized (users) {
			Users.User other = users.byTel(tel);
			if (other != null && other != u) {
				throw new Refused(Users.DENIED, "该手机号已绑定其他账号");
			}
			if ("send".equals(action)) {
				users.sendCode(tel);
				return Status.error(Status.OK, "验证码已发送");
			}
			if (!"bind".equals(action)) {
				throw new Refused(Status.BAD_PARAM, "参数action格式错误");
			}
			if (!users.checkCode(tel, request.param("code"))) {
				throw new Refused(Users.DENIED, "验证码错误");
			}
			synchronized (u) {
				u.tel = tel;
			}
		}
		return Status.error(Status.OK, "绑定成功");
	}

	private static Reply page(Users.User u) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>绑定手机</title>");
		if (u == null) {
			return Reply.html(200, sb.append("</head><body><p>请先登录</p></body></html>").toString());
		}
		sb.append("<script>var ID='").append(u.userID).append("';").append(SCRIPT).append("</script></head><body>")
				.append("<p id=\"msg\"></p>")
				.append("<p><input id=\"tel\" type=\"tel\" placeholder=\"手机号\" value=\"").append(u.tel.replaceAll("\\D", ""))
				.append("\"> <button onclick=\"ask('send')\">发送验证码</button></p>")
				.append("<p><input id=\"code\" placeholder=\"验证码\"></p>")
				.append("<p><button onclick=\"ask('bind',function(){location.href='bashigo://RetrunAccount';})\">绑定</button></p>")
				.append("</body></html>");
		return Reply.html(200, sb.toString());
	}
}
