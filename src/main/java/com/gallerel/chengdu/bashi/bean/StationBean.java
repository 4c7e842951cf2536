/*
 * One bus station with its name, order, GPS number and coordinates. Every value is held as a
 * String with plain accessors and no parsing.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class StationBean implements Serializable{
	private String stationName;

	/**
	 * order is text, so it must be parsed before sorting. Compared as strings, "10" sorts before
	 * "2".
	 */
	private String order;

	private String GPSNum;

	/**
	 * Longitude and latitude are Strings. They need parsing to double before any distance or map
	 * math, and a malformed value fails only at that point.
	 */
	private String longitude;

	private String latitude;
	
	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getGPSNum() {
		return GPSNum;
	}

	public void setGPSNum(String gPSNum) {
		GPSNum = gPSNum;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
