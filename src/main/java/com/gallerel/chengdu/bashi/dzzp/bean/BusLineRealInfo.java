/*
 * Describes one direction of one bus line: its name, type, destination, service hours, whether it
 * is running now, and its stops, plus the stop the client picked as nearest. Station holds one
 * stop's name, GPS text, order and coordinates.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条线路的一个方向（收藏线路、站牌上的线路）：开往方向、运营时间和沿途站点。currentStation 为离我最近的站，由客户端算出。
 */
public class BusLineRealInfo implements Serializable {
	private String lineName;
	private int lineType;
	private String direction;
	/**
	 * Service hours are text; inRunTime is a stored flag and is not computed from them in this
	 * class.
	 */
	private String beginTime;
	private String endTime;
	private boolean inRunTime;
	/**
	 * Declared as ArrayList, which is Serializable, so the whole object can go into an Intent.
	 */
	private ArrayList<Station> stationlist;
	/**
	 * null until the client sets it, so check for null before reading its name.
	 */
	private Station currentStation;

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean getInRunTime() {
		return inRunTime;
	}

	public void setInRunTime(boolean inRunTime) {
		this.inRunTime = inRunTime;
	}

	public ArrayList<Station> getStationlist() {
		return stationlist;
	}

	public void setStationlist(ArrayList<Station> stationlist) {
		this.stationlist = stationlist;
	}

	public Station getCurrentStation() {
		return currentStation;
	}

	public void setCurrentStation(Station currentStation) {
		this.currentStation = currentStation;
	}

	/** 沿途站点，stationOrder 为从 0 起的站序。 */
	public static class Station implements Serializable {
		private String stationName;
		private String stationGps;
		/**
		 * Starts at 0, so the tenth stop on the line has order 9.
		 */
		private int stationOrder;
		/**
		 * Unset coordinates stay 0.0 rather than null, so a station without data sits at 0,0 and
		 * looks far from any real position.
		 */
		private double latitude;
		private double longitude;

		public String getStationName() {
			return stationName;
		}

		public void setStationName(String stationName) {
			this.stationName = stationName;
		}

		public String getStationGps() {
			return stationGps;
		}

		public void setStationGps(String stationGps) {
			this.stationGps = stationGps;
		}

		public int getStationOrder() {
			return stationOrder;
		}

		public void setStationOrder(int stationOrder) {
			this.stationOrder = stationOrder;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
	}
}
