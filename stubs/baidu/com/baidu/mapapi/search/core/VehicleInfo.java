package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK: the bus or metro line ridden in a transit step.
 */
public class VehicleInfo {

	private String title;
	private int passStationNum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPassStationNum() {
		return passStationNum;
	}

	public void setPassStationNum(int passStationNum) {
		this.passStationNum = passStationNum;
	}
}
