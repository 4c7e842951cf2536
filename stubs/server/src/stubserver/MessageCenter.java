/*
 * Stand-in server for the app's backend: BashiGoService/MessageCenter {uid, pi, ps}, a user's
 * chats (bashi.bean.MessageCenterResponse: UsrMsgList[UserName, Content, CreateTime, Count, UserID,
 * Avatar], the latest chat first, ps a page) and SysMsgAddTime, the time of the newest system
 * message the user sees. Count is the friend's messages not yet read. uid "0" (not logged in) has
 * no chats.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageCenter implements Endpoint {

	private final Data data;

	MessageCenter(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		String uid = request.required("uid");
		int pi = request.requiredInt("pi");
		int ps = request.requiredInt("ps");
		if (pi < 1 || ps < 1) {
			throw new Refused(Status.BAD_PARAM, "参数pi或ps格式错误");
		}
		Personal personal = Personal.of(data);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (!"0".equals(uid)) {
			Users users = Users.of(data);
			users.require(request, "uid");
			List<String> friends = personal.friends(uid);
			for (String id : friends.subList(Math.min(friends.size(), (pi - 1) * ps), Math.min(friends.size(), pi * ps))) {
				List<Personal.Message> chat = personal.chat(uid, id);
				Personal.Message last = chat.get(chat.size() - 1);
				int unread = 0;
				for (Personal.Message m : chat) {
					unread += m.to.equals(uid) && !m.read ? 1 : 0;
				}
				Users.User friend = users.byId(id);
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("UserName", Personal.name(friend));
				bean.put("Content", last.text);
				bean.put("CreateTime", Personal.format(last.time, "MM-dd HH:mm"));
				bean.put("Count", unread);
				bean.put("UserID", id);
				bean.put("Avatar", friend.avatarImg);
				list.add(bean);
			}
		}
		List<com.alibaba.fastjson.JSONObject> system = personal.systemMessages(uid, Util.requestTime(request));
		Map<String, Object> answer = Status.ok();
		answer.put("UsrMsgList", list);
		answer.put("SysMsgAddTime", system.isEmpty() ? "" : system.get(0).getString("AddTime"));
		return answer;
	}
}
