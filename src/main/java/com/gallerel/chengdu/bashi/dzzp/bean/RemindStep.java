/*
 * Holds one stop's GPS number, name and coordinates as text; lat and lng need Double.parseDouble
 * before any distance math, which throws on null or non-numeric text.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

/**
 * 乘车途中的一个站点（下车提醒按它判断位置），以 JSON 存在本地。
 */
public class RemindStep {
	private String gps_num;
	private String lat;
	private String lng;
	private String name;

	public String getGps_num() {
		return gps_num;
	}

	public void setGps_num(String gps_num) {
		this.gps_num = gps_num;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
