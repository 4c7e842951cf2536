/*
 * Stand-in server for the app's backend, BashiGoService DPoint/DPointClick (tab 2 hot spots,
 * bashi/apis/SearchApis): the spots of hotspots.json, each placed at the place of places.json it
 * names, and the "how to go" clicks per spot, kept in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class HotSpots {

	private HotSpots() {
	}

	/** The spots in their sort order. */
	static List<JSONObject> spots(Data data) throws IOException {
		JSONObject file = JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, "hotspots.json").toPath()),
				StandardCharsets.UTF_8));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : file.getJSONArray("points")) {
			list.add((JSONObject) o);
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.getIntValue("sort") - b.getIntValue("sort");
			}
		});
		return list;
	}

	static JSONObject spot(Data data, String pointId) throws IOException {
		for (JSONObject s : spots(data)) {
			if (s.getString("pointId").equals(pointId)) {
				return s;
			}
		}
		return null;
	}

	static JSONObject place(Data data, String name) {
		for (JSONObject p : data.places) {
			if (p.getString("name").equals(name)) {
				return p;
			}
		}
		return null;
	}

	/** The click counter of a spot. */
	static AtomicInteger clicks(Data data, String pointId) {
		Map<String, Object> byPoint = data.memory("hotSpotClicks");
		byPoint.putIfAbsent(pointId, new AtomicInteger());
		return (AtomicInteger) byPoint.get(pointId);
	}
}
