/*
 * Stand-in for the xUtils 2 HTTP library (com.lidroid.xutils): a small working replacement
 * written from this app's calls. Real HTTP (HttpURLConnection) on a worker thread; every callback
 * is posted to the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * Unlike xUtils 2, which runs requests through Apache HttpClient on a small fixed-size thread pool
 * and can cache GET responses, this stub uses HttpURLConnection on an unbounded cached pool of
 * daemon threads and keeps no cache. Each request or download runs on that pool, and every
 * callback is posted to the main looper. A callback that reports progress or a result checks the
 * handler's cancelled flag again when it runs there, so a cancel that comes after the post still
 * gives onCancelled.
 */
public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int connTimeout = DEFAULT_TIMEOUT;
	private int soTimeout = DEFAULT_TIMEOUT;

	public HttpUtils() {
	}

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
		this.soTimeout = connTimeout;
	}

	public HttpUtils configTimeout(int timeout) {
		this.connTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				postStart(handler, callBack);
				HttpURLConnection conn = null;
				try {
					conn = open(withQuery(url, params), method);
					handler.setConnection(conn);
					HttpEntity entity = params == null ? null : params.getEntity();
					if (method == HttpMethod.POST && entity != null) {
						writeBody(conn, entity, handler, callBack);
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						postFailure(handler, callBack, new HttpException(code, conn.getResponseMessage()),
								conn.getResponseMessage());
						return;
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(conn, out, 0, handler, callBack);
					if (handler.isCancelled()) {
						postCancelled(callBack);
						return;
					}
					@SuppressWarnings("unchecked")
					T text = (T) new String(out.toByteArray(), "UTF-8");
					postSuccess(handler, callBack, new ResponseInfo<T>(text, code));
				} catch (IOException e) {
					fail(handler, callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
		return download(url, target, false, false, callback);
	}

	/**
	 * Writes the response to target. autoResume asks for the rest of a partly written file
	 * (Range header) and appends to it; autoRename renames the file after the name the server
	 * gives in Content-Disposition.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callback) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				postStart(handler, callback);
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					long have = autoResume && file.isFile() ? file.length() : 0;
					conn = open(url, HttpMethod.GET);
					handler.setConnection(conn);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					if (code == 416 && have > 0) {
						// The file is already complete.
						postSuccess(handler, callback, new ResponseInfo<File>(file, code));
						return;
					}
					if (code >= 300) {
						postFailure(handler, callback, new HttpException(code, conn.getResponseMessage()),
								conn.getResponseMessage());
						return;
					}
					boolean append = code == 206 && have > 0;
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(conn, out, append ? have : 0, handler, callback);
					} finally {
						out.close();
					}
					if (handler.isCancelled()) {
						postCancelled(callback);
						return;
					}
					if (autoRename) {
						String name = fileName(conn.getHeaderField("Content-Disposition"));
						if (name != null) {
							File renamed = new File(file.getParentFile(), name);
							if (file.renameTo(renamed)) {
								file = renamed;
							}
						}
					}
					postSuccess(handler, callback, new ResponseInfo<File>(file, code));
				} catch (IOException e) {
					fail(handler, callback, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	private HttpURLConnection open(String url, HttpMethod method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(soTimeout);
		conn.setRequestMethod(method.name());
		conn.setInstanceFollowRedirects(true);
		return conn;
	}

	/** Appends the query-string parameters to the URL, values encoded in the params' charset. */
	private static String withQuery(String url, RequestParams params) throws IOException {
		if (params == null || params.getQueryStringParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (NameValuePair pair : params.getQueryStringParams()) {
			sb.append(sep).append(URLEncoder.encode(pair.getName(), params.getCharset())).append('=');
			if (pair.getValue() != null) {
				sb.append(URLEncoder.encode(pair.getValue(), params.getCharset()));
			}
			sep = '&';
		}
		return sb.toString();
	}

	private <T> void writeBody(HttpURLConnection conn, HttpEntity entity, HttpHandler<T> handler,
			RequestCallBack<T> callBack) throws IOException {
		conn.setDoOutput(true);
		Header type = entity.getContentType();
		if (type != null) {
			conn.setRequestProperty("Content-Type", type.getValue());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		entity.writeTo(body);
		byte[] bytes = body.toByteArray();
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		// Upload progress is reported once, after the whole body is written, with its full length
		// as both total and current; xUtils 2 reports it step by step while a multipart entity is
		// being sent.
		postLoading(handler, callBack, bytes.length, bytes.length, true);
	}

	private <T> void copy(HttpURLConnection conn, OutputStream out, long already, HttpHandler<T> handler,
			RequestCallBack<T> callBack) throws IOException {
		long length = conn.getContentLengthLong();
		long total = length < 0 ? -1 : length + already;
		long current = already;
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			long lastReport = 0;
			while (!handler.isCancelled() && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (now - lastReport >= 300) {
					lastReport = now;
					postLoading(handler, callBack, total, current, false);
				}
			}
		} finally {
			in.close();
		}
		if (!handler.isCancelled()) {
			postLoading(handler, callBack, total < 0 ? current : total, current, false);
		}
	}

	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
		return m.find() ? new File(m.group(1)).getName() : null;
	}

	private <T> void fail(HttpHandler<T> handler, RequestCallBack<T> callBack, IOException e) {
		if (handler.isCancelled()) {
			postCancelled(callBack);
		} else {
			postFailure(handler, callBack, new HttpException(e), e.getMessage());
		}
	}

	private <T> void postStart(final HttpHandler<T> handler, final RequestCallBack<T> callBack) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onStart();
				}
			}
		});
	}

	private <T> void postLoading(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final long total, final long current, final boolean uploading) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onLoading(total, current, uploading);
				}
			}
		});
	}

	private <T> void postSuccess(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final ResponseInfo<T> info) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (handler.isCancelled()) {
					callBack.onCancelled();
				} else {
					callBack.onSuccess(info);
				}
			}
		});
	}

	private <T> void postFailure(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final HttpException error, final String msg) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (handler.isCancelled()) {
					callBack.onCancelled();
				} else {
					callBack.onFailure(error, msg);
				}
			}
		});
	}

	private <T> void postCancelled(final RequestCallBack<T> callBack) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		});
	}
}
