/*
 * Stand-in server for the app's backend: one JDK HttpServer answering every *.example host the
 * app names, on port 80 and (self-signed certificate, server.jks) on 443. The app's JVM resolves
 * those names to this machine through -Djdk.net.hosts.file=stubs/server/hosts and trusts the
 * certificate through -Djavax.net.ssl.trustStore=stubs/server/truststore.jks.
 * Runs alone: java -cp <classes>:fastjson.jar stubserver.StubServer [serverDir] [httpPort] [httpsPort]
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	static final String KEYSTORE_PASSWORD = "stubserver";

	private static StubServer running;

	final Data data;
	final Registry registry;
	private HttpServer http;
	private HttpsServer https;

	StubServer(File dir) throws IOException {
		data = new Data(new File(dir, "data"));
		registry = new Registry(data);
	}

	/**
	 * Starts the server once per JVM (later calls return the running one). The folder is the
	 * system property stubserver.dir, default stubs/server under the working directory; the ports
	 * are stubserver.http.port (80) and stubserver.https.port (443).
	 */
	public static synchronized StubServer startOnce() throws Exception {
		if (running == null) {
			File dir = new File(System.getProperty("stubserver.dir", "stubs/server"));
			StubServer server = new StubServer(dir);
			server.start(dir, Integer.getInteger("stubserver.http.port", 80),
					Integer.getInteger("stubserver.https.port", 443));
			running = server;
		}
		return running;
	}

	void start(File dir, int httpPort, int httpsPort) throws Exception {
		ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}
		});
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		};
		http = HttpServer.create(new InetSocketAddress(httpPort), 64);
		http.createContext("/", handler);
		http.setExecutor(executor);
		http.start();

		KeyStore ks = KeyStore.getInstance("JKS");
		InputStream in = new FileInputStream(new File(dir, "server.jks"));
		try {
			ks.load(in, KEYSTORE_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(httpsPort), 64);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", handler);
		https.setExecutor(executor);
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String authority = exchange.getRequestHeaders().getFirst("Host");
			authority = authority == null ? "" : authority.toLowerCase();
			String host = authority.replaceFirst(":\\d+$", "");
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> query = Request.parseQuery(exchange.getRequestURI().getRawQuery());
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String method = exchange.getRequestMethod();
			Endpoint endpoint = registry.find(method, host, path);
			if (endpoint == null) {
				reply = json(404, Status.error(Status.NOT_FOUND, "没有这个接口: " + path));
			} else {
				Object answer;
				try {
					answer = endpoint.handle(new Request(method, authority, path, query, body));
				} catch (Endpoint.Refused refused) {
					answer = Status.error(refused.status, refused.getMessage());
				}
				reply = answer instanceof Reply ? (Reply) answer : json(200, answer);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = json(500, Status.error(500, "服务器错误: " + e));
		}
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			exchange.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static Reply json(int code, Object answer) {
		return new Reply(code, "application/json; charset=utf-8",
				JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty("stubserver.dir", args[0]);
		}
		if (args.length > 1) {
			System.setProperty("stubserver.http.port", args[1]);
		}
		if (args.length > 2) {
			System.setProperty("stubserver.https.port", args[2]);
		}
		startOnce();
		System.out.println("stub server running on ports " + Integer.getInteger("stubserver.http.port", 80) + " and "
				+ Integer.getInteger("stubserver.https.port", 443));
	}
}
