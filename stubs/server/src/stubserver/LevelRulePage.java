/*
 * Stand-in server for the app's backend: GET hv5.transit.example/levelrule?sex=, the level rules
 * web page, made from data/points.json (sign-in rewards and the days each level needs). sex "1"
 * calls the badges medals, else flowers.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class LevelRulePage implements Endpoint {

	private final Data data;

	LevelRulePage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) {
		JSONObject rules = Points.rules(data);
		String badge = "1".equals(request.param("sex")) ? "勋章" : "小花";
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>等级规则</title>"
				+ "</head><body><h1>等级规则</h1><p>每日签到可得积分，连续签到第1天起依次得");
		sb.append(rules.getJSONArray("signPoints").toJavaList(Integer.class).toString().replaceAll("[\\[\\]]", ""))
				.append("积分。累计签到天数决定等级，每升一级可领取奖励积分，并可获得").append(badge).append("。</p>")
				.append("<table><tr><th>等级</th><th>累计签到天数</th><th>奖励积分</th></tr>");
		for (Object o : rules.getJSONArray("levels")) {
			JSONObject l = (JSONObject) o;
			sb.append("<tr><td>LV").append(l.getIntValue("levelId")).append("</td><td>").append(l.getIntValue("signCount"))
					.append("</td><td>").append(l.getIntValue("rankReward")).append("</td></tr>");
		}
		return Reply.html(200, sb.append("</table></body></html>").toString());
	}
}
