package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Part of the stand-in for the Baidu map SDK search (not an SDK class): the searches get their
 * answers from the stand-in server at mapsearch.example (GET, UTF-8, JSON). The request runs on a
 * worker thread and the answer is handed back on the main thread; it is null when the server
 * could not be reached or did not answer with JSON.
 */
public final class MapSearchServer {

	public interface Answer {
		void onAnswer(JSONObject json);
	}

	private static final String BASE_URL = "http://mapsearch.example";

	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "baidu-search");
			t.setDaemon(true);
			return t;
		}
	});

	private MapSearchServer() {
	}

	/** keyValues: name, value, name, value... */
	public static void get(final String path, final Object[] keyValues, final Answer answer) {
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = fetch(path, keyValues);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(json);
					}
				});
			}
		});
	}

	private static JSONObject fetch(String path, Object[] keyValues) {
		HttpURLConnection conn = null;
		try {
			StringBuilder url = new StringBuilder(BASE_URL).append(path);
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1]), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(new String(out.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
