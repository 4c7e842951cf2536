/*
 * Stand-in server for the app's backend: BashiGoService/UpdateUserHeadImage {userid, imgstream =
 * base64 JPEG or PNG}, keeps a user's new avatar in memory (status, resultdes, imgurl: where
 * AvatarImage serves it).
 */
package stubserver;

import java.util.Base64;
import java.util.Map;

public class UpdateUserHeadImage implements Endpoint {

	private final Data data;

	UpdateUserHeadImage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		request.requireApp();
		Users.User u = Users.of(data).require(request, "userid");
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(request.required("imgstream"));
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		boolean jpeg = image.length > 3 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8;
		boolean png = image.length > 8 && (image[0] & 0xFF) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
		if (!jpeg && !png) {
			throw new Refused(Status.BAD_PARAM, "图片格式错误");
		}
		Map<String, Object> avatars = data.memory(AvatarImage.MEMORY);
		String name = u.userID + "-" + (avatars.size() + 1) + (jpeg ? ".jpg" : ".png");
		avatars.put(name, image);
		String url = request.base() + AvatarImage.PATH + name;
		synchronized (u) {
			u.avatarImg = url;
		}
		Map<String, Object> answer = Status.ok();
		answer.put("imgurl", url);
		return answer;
	}
}
