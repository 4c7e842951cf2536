/*
 * Stand-in server for the app's backend: BashiGoService/GetUserMessageByTwoUserId {uidfrom, uidto},
 * the chat of uidfrom with uidto (bashi.bean.ChatMessageBody), which marks uidto's messages read.
 * listData groups the messages under a time (CreateTimeShow), a new group after 5 minutes without
 * one. In each message From* is the asking user and To* the friend, as the chat screen shows
 * them; direction is 1 for a message the asking user wrote, 2 for one the friend wrote.
 * UserShield is 1 when the asking user has shielded the friend; UserStatus.Status is 2, with the
 * reason, when the friend has shielded the asking user (who can then not write), else 0.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetUserMessageByTwoUserId implements Endpoint {

	private static final long GROUP_GAP = 5 * 60 * 1000;

	private final Data data;

	GetUserMessageByTwoUserId(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User me = Personal.sender(data, request, "uidfrom");
		Users.User friend = Users.of(data).require(request, "uidto");
		Personal personal = Personal.of(data);
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> current = null;
		long previous = 0;
		for (Personal.Message m : personal.chat(me.userID, friend.userID)) {
			if (m.to.equals(me.userID)) {
				m.read = true;
			}
			if (current == null || m.time.getTime() - previous > GROUP_GAP) {
				current = new ArrayList<Map<String, Object>>();
				Map<String, Object> group = new LinkedHashMap<String, Object>();
				group.put("CreateTimeShow", Personal.format(m.time, "yyyy-MM-dd HH:mm"));
				group.put("MsgList", current);
				groups.add(group);
			}
			previous = m.time.getTime();
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("ID", String.valueOf(m.id));
			bean.put("FromNickName", Personal.name(me));
			bean.put("FromAvatarImg", me.avatarImg);
			bean.put("ToNickName", Personal.name(friend));
			bean.put("ToAvatarImg", friend.avatarImg);
			bean.put("UidFrom", me.userID);
			bean.put("UidTo", friend.userID);
			bean.put("Msginfo", m.text);
			bean.put("direction", m.from.equals(me.userID) ? 1 : 2);
			current.add(bean);
		}
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		if (personal.shielded(friend.userID, me.userID)) {
			status.put("Status", 2);
			status.put("StatusStr", "对方已屏蔽你");
			status.put("StatusStrTime", "暂时无法发送消息");
		} else {
			status.put("Status", 0);
		}
		Map<String, Object> answer = Status.ok();
		answer.put("UserShield", personal.shielded(me.userID, friend.userID) ? 1 : 0);
		answer.put("UserStatus", status);
		answer.put("listData", groups);
		return answer;
	}
}
