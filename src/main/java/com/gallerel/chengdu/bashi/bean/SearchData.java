/*
 * One search result entry: begin and end station names, a search type, the returned line and a
 * station type, all with plain accessors.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class SearchData implements Serializable {
	private String beginstation;
	private String endstation;
	/**
	 * As an int this defaults to 0, so an entry whose type was never set reads as a station-name
	 * search, not a line search.
	 */
	private int type;//搜索类型：0：站名，1：线路
	private String busline;//搜索类型，站名：返回线路，线路：返回线路
	private int stationtype;
	public int getStationtype() {
		return stationtype;
	}

	public void setStationtype(int stationtype) {
		this.stationtype = stationtype;
	}

	public String getBusline() {
		return busline;
	}

	public void setBusline(String busline) {
		this.busline = busline;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBeginstation() {
		return beginstation;
	}

	public void setBeginstation(String beginstation) {
		this.beginstation = beginstation;
	}

	public String getEndstation() {
		return endstation;
	}

	public void setEndstation(String endstation) {
		this.endstation = endstation;
	}

}
