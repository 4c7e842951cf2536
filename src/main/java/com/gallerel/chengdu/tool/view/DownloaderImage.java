/*
 * Each downImage call starts a new thread. That thread opens the URL with 15-second connect and
 * read timeouts, decodes the stream, and then posts the outcome to the main looper.
 */
package com.gallerel.chengdu.tool.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载一张网络图片，在主线程回调：成功时 complete（不是图片时为 null），失败时 exception，最后总是 always。
 */
public class DownloaderImage {

	public interface OnDownImageLinther {
		void exception();

		void complete(Bitmap bitmap);

		void always();
	}

	public static void downImage(final String url, final OnDownImageLinther linther) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					InputStream in = conn.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// ok is set only after the stream has closed, so an exception thrown by close
					// also counts as a failure.
					ok = true;
				} catch (Exception e) {
					ok = false;
				}
				// The values are copied into finals so that the posted Runnable can read them.
				final Bitmap result = bitmap;
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							linther.complete(result);
						} else {
							linther.exception();
						}
						linther.always();
					}
				});
			}
		}).start();
	}
}
