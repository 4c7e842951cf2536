package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK: a city suggested when a keyword is found in other cities.
 */
public class CityInfo {

	public String city;
	public int num;
}
