/*
 * Stand-in server for the app's backend: BashiGoService/GetCardBalance {cardno}, the balance of a
 * bus card (bashi.bean.CardBalanceResponse): remainMoney and the rides left in the month of the
 * request and the two after it (month counts on past 12 into the next year). A card's monthly
 * rides come from personal.json: the current month has monthlyTimes less usedTimes, the following
 * months monthlyTimes while they are among its paidMonths, else 0.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetCardBalance implements Endpoint {

	private final Data data;

	GetCardBalance(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String cardNo = request.required("cardno");
		JSONObject card = null;
		for (Object o : Personal.of(data).json.getJSONArray("cards")) {
			if (((JSONObject) o).getString("cardNo").equals(cardNo)) {
				card = (JSONObject) o;
			}
		}
		if (card == null) {
			throw new Refused(Status.NOT_FOUND, "未查询到卡号" + cardNo + "的信息");
		}
		Calendar month = Calendar.getInstance();
		month.setTime(Util.requestTime(request));
		int first = month.get(Calendar.MONTH) + 1;
		List<Map<String, Object>> times = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 3; i++) {
			int rides = i < card.getIntValue("paidMonths") ? card.getIntValue("monthlyTimes") : 0;
			if (i == 0) {
				rides = Math.max(0, rides - card.getIntValue("usedTimes"));
			}
			month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("month", first + i);
			bean.put("remainTimes", rides);
			bean.put("lastedDate", Personal.format(month.getTime(), "yyyy-MM-dd"));
			times.add(bean);
			month.set(Calendar.DAY_OF_MONTH, 1);
			month.add(Calendar.MONTH, 1);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("remainMoney", card.getString("remainMoney"));
		answer.put("timesBalance", times);
		return answer;
	}
}
