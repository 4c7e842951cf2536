package org.zw.android.framework;

import android.widget.ImageView;

/**
 * Stand-in for the org.zw.android.framework library: loads images from URLs into views.
 */
public interface IBitmapDownloader {
	void onResume();

	void onPause();

	/** Shows defaultRes until the image at url is loaded, and when it cannot be. */
	void downloadBitmap(String url, ImageView view, int defaultRes);
}
