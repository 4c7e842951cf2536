package com.baidu.mapapi.map.offline;

/**
 * Stand-in for the Baidu map SDK: a downloaded (or downloading) offline city map.
 */
public class MKOLUpdateElement {

	public int cityID;
	public String cityName;
	public int ratio;
}
