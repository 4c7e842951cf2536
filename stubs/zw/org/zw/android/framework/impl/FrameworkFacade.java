package org.zw.android.framework.impl;

import org.zw.android.framework.IAccessDatabase;
import org.zw.android.framework.IBitmapDownloader;
import org.zw.android.framework.IFrameworkFacade;

/**
 * Stand-in for the org.zw.android.framework library: builds a facade from a config. Every
 * facade shares the one image loader and the one database of the process.
 */
public class FrameworkFacade implements IFrameworkFacade {
	private final IBitmapDownloader bitmapDownloader;
	private final IAccessDatabase accessDatabase;

	private FrameworkFacade(FrameworkConfig config) {
		bitmapDownloader = new BitmapDownloader(config);
		accessDatabase = AccessDatabase.get(config.getContext());
	}

	public static IFrameworkFacade create(FrameworkConfig config) {
		return new FrameworkFacade(config);
	}

	@Override
	public IBitmapDownloader getBitmapDownloader() {
		return bitmapDownloader;
	}

	@Override
	public IAccessDatabase getAccessDatabase() {
		return accessDatabase;
	}
}
