package org.zw.android.framework;

/**
 * Stand-in for the org.zw.android.framework library: entry point to its image downloader and
 * its object database.
 */
public interface IFrameworkFacade {
	IBitmapDownloader getBitmapDownloader();

	IAccessDatabase getAccessDatabase();
}
