/*
 * Stand-in server for the app's backend: TransitService/GetMultipleRealTimeNumber
 * {ltgstr = "name,lineType,gps;..."}, the nearest coming bus for each line at its station
 * (LineDistancesNumResponse: list[i] answers segment i). ExtCode 4 with Count stations away,
 * 3 at the station, 1 waiting to depart, 2 finished for the day, 5 no data (unknown line or station).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetMultipleRealTimeNumber implements Endpoint {

	private final Data data;

	GetMultipleRealTimeNumber(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String ltgstr = request.required("ltgstr");
		int t = Transit.now(request);
		String upTime = Transit.timeText(request);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String segment : ltgstr.split(";", -1)) {
			String[] p = segment.split(",", -1);
			Data.Route r = p.length == 3 ? Transit.busRoute(data, p[0], "2".equals(p[1].trim()) ? 2 : 1) : null;
			int s = r == null ? -1 : Transit.stopIndex(r, p[2].trim());
			int code = Transit.NO_DATA;
			int number = -1;
			int crowded = 0;
			if (s >= 0) {
				List<Transit.Bus> coming = Transit.coming(data, r, s, t);
				if (coming.isEmpty()) {
					code = Transit.noBusCode(data, r, t);
				} else {
					number = Transit.stopsAway(coming.get(0), s);
					code = number == 0 ? Transit.AT_STOP : Transit.COUNT;
					crowded = coming.get(0).crowded;
				}
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("Line", p[0]);
			d.put("Count", number < 0 ? "" : String.valueOf(number));
			d.put("UpTime", upTime);
			d.put("ExtCode", code);
			d.put("Message", Transit.message(code, number));
			d.put("crowded", crowded);
			list.add(d);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("msg", "成功");
		answer.put("list", list);
		return answer;
	}
}
