/*
 * Stand-in server for the app's backend: the stations users have collected (collectionType 3,
 * "附近到站", listed by the older "my collections" screen), read once from data/collections.json
 * ({"stations": [{userID, gpsNumber}]}). Transit.collections puts a user's stations first into his
 * collection list when it makes that list.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CollectedStations {

	private CollectedStations() {
	}

	/** Adds the user's collected stations to list, as MyCollectBean-shaped maps (lineType 0). */
	static void seed(Data data, String userId, List<Map<String, Object>> list) {
		for (Object o : stations(data)) {
			JSONObject s = (JSONObject) o;
			Data.Stop stop = userId.equals(s.getString("userID")) ? Transit.busStop(data, s.getString("gpsNumber")) : null;
			if (stop == null) {
				continue;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("collectionID", Transit.nextCollectionId(data));
			c.put("userID", userId);
			c.put("collectionType", 3);
			c.put("collectionContent", stop.name);
			c.put("lineType", 0);
			c.put("setTopTime", "");
			c.put("topFlag", 0);
			c.put("collectionStation", stop.name);
			c.put("GPSNum", stop.gpsNumber);
			c.put("longitude", String.valueOf(stop.lng));
			c.put("latitude", String.valueOf(stop.lat));
			c.put("startStation", "");
			c.put("endStation", "");
			c.put("collectionValue", stop.name);
			list.add(c);
		}
	}

	private static JSONArray stations(Data data) {
		Map<String, Object> memory = data.memory("collectedStations");
		synchronized (memory) {
			if (!memory.containsKey("stations")) {
				try {
					File file = new File(data.dir, "collections.json");
					String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					memory.put("stations", JSON.parseObject(json).getJSONArray("stations"));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			return (JSONArray) memory.get("stations");
		}
	}
}
