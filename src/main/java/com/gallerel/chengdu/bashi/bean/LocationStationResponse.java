/*
 * Adds a list of LocationStationBean entries to the BaseResponse fields. The list is null until it
 * is set.
 */
package com.gallerel.chengdu.bashi.bean;


import java.util.ArrayList;

public class LocationStationResponse extends BaseResponse{

	private ArrayList<LocationStationBean> stationList;

	public ArrayList<LocationStationBean> getStationList() {
		return stationList;
	}

	public void setStationList(ArrayList<LocationStationBean> stationList) {
		this.stationList = stationList;
	}


	
}
