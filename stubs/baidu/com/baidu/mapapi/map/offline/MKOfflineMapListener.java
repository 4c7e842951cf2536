package com.baidu.mapapi.map.offline;

/**
 * Stand-in for the Baidu map SDK: told about offline-map download progress.
 */
public interface MKOfflineMapListener {

	void onGetOfflineMapState(int type, int state);
}
