package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK: a city in the offline-map city list.
 */
public class MKOLSearchRecord {

	public int cityID;
	public String cityName;
	/** Bytes to download. */
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
