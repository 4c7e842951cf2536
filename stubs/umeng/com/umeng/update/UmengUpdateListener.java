package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: result of an update check (0 update available, 1 no
 * update, 2 no Wi-Fi, 3 time out).
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
