/*
 * Stand-in server for the app's backend: GET hv5.transit.example/activity/lottery?param=, a bus
 * activity's lottery web page (LettoryActivity). param is AESUtil's cipher of
 * "r=<user id>&d=<token>&p=<activity id>", each value URL-encoded (no app key). A user whose token
 * is not that of the last login gets bashigo://LoginAgain. A known user draws once per lottery: a
 * prize picked at random from the activity's "prizes" (data/discovery.json), taking
 * data/points.json lotteryPoints from Users.User.points; with fewer points there is no draw. The
 * draw is kept (by user and lottery, in memory) and shown again on later visits, with
 * bashigo://ShareMoment?prizeName=<URL-encoded prize> and bashigo://EarnPoints?points=<points>,
 * one parameter each, as LettoryActivity reads them.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

public class LotteryPage implements Endpoint {

	private final Data data;
	private final Random random = new Random();

	LotteryPage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		String plain = request.query.containsKey("param") ? AppCodec.decrypt(request.query.get("param")) : null;
		Map<String, String> param = AppCodec.pairs(plain == null ? "" : plain, true);
		Users.User u = Users.of(data).verify(param.get("r"), param.get("d"));
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>积分抽奖</title></head><body>");
		if (u == null) {
			return Reply.html(200, sb.append("<p>登录已过期，请重新登录</p><p><a href=\"bashigo://LoginAgain\">重新登录</a></p></body></html>")
					.toString());
		}
		JSONObject lottery = null;
		for (JSONObject a : Discovery.of(data).list("activities")) {
			if (a.getString("id").equals(param.get("p")) && a.containsKey("prizes")) {
				lottery = a;
			}
		}
		if (lottery == null) {
			return Reply.html(404, sb.append("<p>抽奖不存在</p></body></html>").toString());
		}
		int cost = Points.rules(data).getIntValue("lotteryPoints");
		Map<String, Object> draws = data.memory("lottery");
		String key = u.userID + "|" + lottery.getString("id");
		String prize;
		int points;
		synchronized (u) {
			if (!draws.containsKey(key) && u.points >= cost) {
				JSONArray prizes = lottery.getJSONArray("prizes");
				draws.put(key, prizes.getString(random.nextInt(prizes.size())));
				u.points -= cost;
			}
			prize = (String) draws.get(key);
			points = u.points;
		}
		sb.append("<h1>").append(WebPage.esc(lottery.getString("title"))).append("</h1><p>")
				.append(WebPage.esc(Points.rules(data).getString("lotteryInstruction"))).append("，每人抽一次，用去").append(cost).append("积分。</p>");
		if (prize != null) {
			sb.append("<p>恭喜你抽中<b>").append(WebPage.esc(prize)).append("</b>！</p><p><a href=\"bashigo://ShareMoment?prizeName=")
					.append(URLEncoder.encode(prize, "UTF-8")).append("\">分享给好友</a></p>");
		} else {
			sb.append("<p>积分不足，还不能抽奖。</p>");
		}
		sb.append("<p>我的积分：").append(points).append(" <a href=\"bashigo://EarnPoints?points=").append(points).append("\">赚积分</a></p>");
		return Reply.html(200, sb.append("</body></html>").toString());
	}
}
