package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: progress of the download of a new version.
 */
public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
