/*
 * Stand-in server for the app's backend: GET /files/<name> serves a file of
 * stubs/server/data/files (images, the update package) on every host.
 */
package stubserver;

import java.io.File;
import java.net.URLConnection;

public class StaticFiles implements Endpoint {

	private final Data data;

	StaticFiles(Data data) {
		this.data = data;
	}

	@Override
	public Object handle(Request request) throws Exception {
		String name = request.path.substring("/files/".length());
		File root = new File(data.dir, "files");
		File file = new File(root, name);
		if (name.isEmpty() || name.contains("..") || !file.isFile()) {
			return Reply.html(404, "<html><body><p>没有文件 " + name + "</p></body></html>");
		}
		String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: URLConnection.guessContentTypeFromName(name);
		return new Reply(200, type == null ? "application/octet-stream" : type,
				java.nio.file.Files.readAllBytes(file.toPath()))
				.header("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
	}
}
