/*
 * Stand-in server for the app's backend: BashiGoService/GetCardBalance {cardno}, a bus card's
 * balance (bashi.bean CardBalanceResponse): remainMoney and the rides left this month and the
 * next two (timesBalance: month, remainTimes, lastedDate), from data/custombus.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetCardBalance implements Endpoint {

	private final CustomBus bus;

	GetCardBalance(CustomBus bus) {
		this.bus = bus;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String cardNo = request.required("cardno");
		for (Object o : bus.json.getJSONArray("cards")) {
			JSONObject card = (JSONObject) o;
			if (!card.getString("cardNo").equals(cardNo.trim())) {
				continue;
			}
			Calendar c = Calendar.getInstance();
			c.setTime(Util.requestTime(request));
			c.set(Calendar.DAY_OF_MONTH, 1);
			List<Map<String, Object>> times = new ArrayList<Map<String, Object>>();
			for (Object t : card.getJSONArray("remainTimes")) {
				Map<String, Object> month = new LinkedHashMap<String, Object>();
				month.put("month", c.get(Calendar.MONTH) + 1);
				month.put("remainTimes", t);
				month.put("lastedDate", String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
						c.getActualMaximum(Calendar.DAY_OF_MONTH)));
				times.add(month);
				c.add(Calendar.MONTH, 1);
			}
			Map<String, Object> answer = Status.ok();
			answer.put("remainMoney", card.getString("remainMoney"));
			answer.put("timesBalance", times);
			return answer;
		}
		throw new Refused(Status.NOT_FOUND, "没有这张公交卡");
	}
}
