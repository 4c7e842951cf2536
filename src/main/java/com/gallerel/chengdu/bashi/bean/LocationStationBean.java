/*
 * Holds one nearby bus stop as three strings, set and read through plain accessors.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

/**
 * 附近的一个公交站（LocationStation 的返回）：站名、站点编号和离我的距离（米，文本）。
 */
public class LocationStationBean implements Serializable {
	private String stationName;
	private String GPSNum;
	/**
	 * Metres as text; convert before comparing, because as strings "90" sorts after "100".
	 */
	private String dist;

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getGPSNum() {
		return GPSNum;
	}

	public void setGPSNum(String GPSNum) {
		this.GPSNum = GPSNum;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}
}
