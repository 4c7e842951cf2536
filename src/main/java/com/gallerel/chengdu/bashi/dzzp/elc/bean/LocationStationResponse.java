/*
 * Wraps a status, a result description and a list of LocationStationBean items, and only stores
 * and returns these values.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.bean;

import com.gallerel.chengdu.tool.enity.LocationStationBean;

import java.util.ArrayList;

public class LocationStationResponse {

	private int status;
	private String resultdes;
	/**
	 * The list reference is stored and returned as is, so changes made through the getter affect
	 * this object.
	 */
	private ArrayList<LocationStationBean> stationList;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResultdes() {
		return resultdes;
	}

	public void setResultdes(String resultdes) {
		this.resultdes = resultdes;
	}

	public ArrayList<LocationStationBean> getStationList() {
		return stationList;
	}

	public void setStationList(ArrayList<LocationStationBean> stationList) {
		this.stationList = stationList;
	}

}
