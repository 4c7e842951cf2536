/*
 * Stand-in server for the app's backend: BashiGoService/GetMusicList {id}, a one-listen song
 * (bashi.bean.MusicListResponse: list with the song): name, singer, cover and sound file, its
 * comment count, and its link: LinkType "1" an article of the app (NewsID, with the article's
 * title, text, url and live counts), "2" a page elsewhere.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetMusicList implements Endpoint {

	private final Data data;

	GetMusicList(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		int id = request.requiredInt("id");
		Discovery d = Discovery.of(data);
		JSONObject m = d.require("music", "Id", id, "歌曲");
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("MusicName", m.getString("MusicName"));
		bean.put("MusicAuthor", m.getString("MusicAuthor"));
		bean.put("MusicCommentNums", d.comments(Discovery.MUSIC, id).size());
		bean.put("ImageUrl", Util.link(request, m.getString("ImageUrl")));
		bean.put("MusicUrl", Util.link(request, m.getString("MusicUrl")));
		bean.put("LinkType", m.getString("LinkType"));
		if ("1".equals(m.getString("LinkType"))) {
			Map<String, Object> article = d.contentRow(request, d.article(m.getIntValue("NewsID")));
			bean.put("NewsID", article.get("ContentID"));
			bean.put("LinkUrl", article.get("Url"));
			bean.put("Title", article.get("Title"));
			bean.put("Content", article.get("Content"));
			bean.put("CommentNum", Integer.parseInt((String) article.get("CommentNum")));
			bean.put("PraiseCount", Integer.parseInt((String) article.get("PraiseCount")));
			bean.put("ShareCount", Integer.parseInt((String) article.get("ShareCount")));
			bean.put("ClickCount", article.get("ClickCount"));
		} else {
			bean.put("LinkUrl", m.getString("LinkUrl"));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(bean);
		Map<String, Object> answer = Status.ok();
		answer.put("list", list);
		return answer;
	}
}
