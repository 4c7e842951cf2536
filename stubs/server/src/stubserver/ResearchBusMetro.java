/*
 * Stand-in server for the app's backend: TransitService/ResearchBusMetro {key}, the stations and
 * lines whose name contains key (SearchResponse: list of SearchData). stationtype 0 bus station
 * and 1 metro station (busline = the station, beginstation = its lines); 2 bus line (one per
 * direction, type = lineType) and 3 metro line (busline = the line, beginstation/endstation its
 * ends). Nothing found is refused with a message.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResearchBusMetro implements Endpoint {

	private final Data data;

	ResearchBusMetro(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String key = request.required("key").trim();
		if (key.isEmpty()) {
			throw new Refused(Status.BAD_PARAM, "请输入搜索内容");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int subway = 0; subway < 2; subway++) {
			for (String name : data.stations(subway == 1).keySet()) {
				if (name.contains(key)) {
					list.add(item(subway, name, 0, join(data.linesAt(name, subway == 1)), ""));
				}
			}
		}
		List<String> metroDone = new ArrayList<String>();
		for (Data.Route r : data.routes) {
			if (!r.lineName.contains(key) && !Transit.bare(r.lineName).equals(Transit.bare(key))) {
				continue;
			}
			String begin = r.stops.get(0).name;
			String end = r.stops.get(r.stops.size() - 1).name;
			if (!r.subway) {
				list.add(item(2, r.lineName, Transit.lineType(r), begin, end));
			} else if (!metroDone.contains(r.lineName)) {
				metroDone.add(r.lineName);
				list.add(item(3, r.lineName, 1, begin, end));
			}
		}
		if (list.isEmpty()) {
			throw new Refused(Status.NOT_FOUND, "没有找到与“" + key + "”相关的线路或站点");
		}
		Map<String, Object> answer = Status.ok();
		answer.put("list", list);
		return answer;
	}

	private static Map<String, Object> item(int stationtype, String busline, int type, String begin, String end) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("stationtype", stationtype);
		d.put("busline", busline);
		d.put("type", type);
		d.put("beginstation", begin);
		d.put("endstation", end);
		return d;
	}

	private static String join(List<String> names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			sb.append(sb.length() == 0 ? "" : ",").append(n);
		}
		return sb.toString();
	}
}
