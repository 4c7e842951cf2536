package org.zw.android.framework.impl;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.zw.android.framework.IBitmapDownloader;

/**
 * Stand-in for the org.zw.android.framework library: its bitmap downloader, handing on to
 * universal-image-loader (initialised here with a default configuration, capped at the
 * config's size, if the app has not initialised it).
 */
class BitmapDownloader implements IBitmapDownloader {

	BitmapDownloader(FrameworkConfig config) {
		ImageLoader loader = ImageLoader.getInstance();
		synchronized (ImageLoader.class) {
			if (!loader.isInited()) {
				ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(config.getContext());
				if (config.getMaxWidth() > 0 && config.getMaxHeight() > 0) {
					builder.memoryCacheExtraOptions(config.getMaxWidth(), config.getMaxHeight());
				}
				loader.init(builder.build());
			}
		}
	}

	@Override
	public void onResume() {
		ImageLoader.getInstance().resume();
	}

	@Override
	public void onPause() {
		ImageLoader.getInstance().pause();
	}

	@Override
	public void downloadBitmap(String url, ImageView view, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
