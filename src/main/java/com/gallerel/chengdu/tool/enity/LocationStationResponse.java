/*
 * Adds a LocationStationBean list to the inherited response fields; the list is stored and
 * returned by reference and is null until set.
 */
package com.gallerel.chengdu.tool.enity;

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
