/*
 * Holds a status code, a result description and two lists of latitude/longitude entries, one for
 * points and one for buses, exposed only through getters and setters.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.bean;

import java.util.ArrayList;

public class ElectronLineDetailsPointsResponse {

	private int status;
	private String resultdes;

	private ArrayList<PointsMapInfo> pointlist;
	private ArrayList<PointsMapInfo> buslist;

	/**
	 * Coordinates are kept as strings, so callers must parse them before using them as numbers.
	 */
	public class PointsMapInfo {
		public String lat;
		public String lng;
	}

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

	public ArrayList<PointsMapInfo> getPointlist() {
		return pointlist;
	}

	public void setPointlist(ArrayList<PointsMapInfo> pointlist) {
		this.pointlist = pointlist;
	}

	public ArrayList<PointsMapInfo> getBuslist() {
		return buslist;
	}

	public void setBuslist(ArrayList<PointsMapInfo> buslist) {
		this.buslist = buslist;
	}
}
