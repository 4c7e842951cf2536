/*
 * Stand-in server for the app's backend: GET /avatar/<name>, an avatar uploaded with
 * UpdateUserHeadImage (kept in memory).
 */
package stubserver;

public class AvatarImage implements Endpoint {

	static final String PATH = "/avatar/";
	static final String MEMORY = "avatars";

	private final Data data;

	AvatarImage(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		String name = request.path.substring(PATH.length());
		byte[] image = (byte[]) data.memory(MEMORY).get(name);
		if (image == null) {
			return Reply.html(404, "<html><body><p>没有图片 " + name + "</p></body></html>");
		}
		return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", image);
	}
}
