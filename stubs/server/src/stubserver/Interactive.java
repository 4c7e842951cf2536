/*
 * Stand-in server for the app's backend, the older news module (bashi/interactive/ui/
 * TabInteractiveActivity, BashiGoService GetColumnMenu, GetHeadLineInfoList,
 * GetInteractiveInfoList): the columns of data/interactive.json, each showing the articles of one
 * ride-and-look label of data/discovery.json, so that an article opened from the list is the same
 * content the program's news detail praises and comments on.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Interactive {

	private Interactive() {
	}

	static JSONObject file(Data data) throws IOException {
		return JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, "interactive.json").toPath()),
				StandardCharsets.UTF_8));
	}

	/** The columns in their order (types 1..n). */
	static List<JSONObject> columns(Data data) throws IOException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : file(data).getJSONArray("columns")) {
			list.add((JSONObject) o);
		}
		return list;
	}

	/** The articles (contents with a page, labels above one-listen and one-draw) of a label, or of all labels for 0. */
	static List<JSONObject> articles(Discovery d, int markId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : d.list("contents")) {
			if (c.getIntValue("MarkID") > 2 && (markId == 0 || c.getIntValue("MarkID") == markId)) {
				list.add(c);
			}
		}
		return list;
	}

	/** The rows of a page of articles, as InteractiveInfoBean reads them. */
	static List<Map<String, Object>> rows(Request request, Discovery d, List<JSONObject> page) throws Endpoint.Refused {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JSONObject c : page) {
			rows.add(d.contentRow(request, c));
		}
		return rows;
	}
}
