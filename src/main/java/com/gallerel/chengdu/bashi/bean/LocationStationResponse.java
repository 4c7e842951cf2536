package com.gallerel.chengdu.bashi.bean;

import com.gallerel.chengdu.tool.enity.BaseResponse;

import java.util.ArrayList;

public class LocationStationResponse extends BaseResponse{

	/**
	 * Stays null unless set, so check it before iterating.
	 */
	private ArrayList<LocationStationBean> stationList;

	public ArrayList<LocationStationBean> getStationList() {
		return stationList;
	}

	public void setStationList(ArrayList<LocationStationBean> stationList) {
		this.stationList = stationList;
	}


	
}
