/*
 * Adds to BaseResponse a real-time snapshot of one line: its number as text, a type code, a
 * bus-present flag and a list of Point entries. Each Point gives a bus number, current station and
 * GPS texts, distance along the line, arrival text, a picture link, longitude and latitude as
 * strings and a time text. The list starts empty; addBusList appends to it, while setBusList swaps
 * in the caller's list.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class RealTimePoint extends BaseResponse {
	/**
	 * Kept as text, unlike the int line number in BusBoardLine.
	 */
	private String linenum;//10,
	private int type;//1,
	private boolean exitBus;
	/**
	 * addBusList appends to whatever list was last set, so passing null to setBusList makes later
	 * addBusList calls throw NullPointerException.
	 */
	private List<Point> busList = new ArrayList<RealTimePoint.Point>();
	
	
	public String getLinenum() {
		return linenum;
	}
	public void setLinenum(String linenum) {
		this.linenum = linenum;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isExitBus() {
		return exitBus;
	}
	public void setExitBus(boolean exitBus) {
		this.exitBus = exitBus;
	}
	public void setBusList(List<Point> busList) {
		this.busList = busList;
	}
	public List<Point> getBusList(){
		return busList;
	}
	public void addBusList(Point busList) {
		this.busList.add(busList);
	}
	
	/**
	 * Static, so points can be built and added without a RealTimePoint.
	 */
	public static class Point{
		private String busNum;//3227,
		/**
		 * Takes the "|"-joined form of the sample, a run of station names in one string.
		 */
		private String currentStation;// "科园南路|天全路|人民南路二段",
		private String currentStationGPS;// "科园南路|天全路|人民南路二段",
		/**
		 * An int distance, so it reads 0 until set.
		 */
		private int lineDist;//1171,距离
		private String arriveTime;//到达时间
		private String picUrl;
		/**
		 * Longitude and latitude are strings, so callers must parse them before any numeric use.
		 */
		private String lon;
		private String lat;
		/**
		 * Kept as raw text; nothing here parses or checks it as a date.
		 */
		private String actdateTime;
		
		public String getBusNum() {
			return busNum;
		}
		public void setBusNum(String busNum) {
			this.busNum = busNum;
		}
		public String getCurrentStation() {
			return currentStation;
		}
		public void setCurrentStation(String currentStation) {
			this.currentStation = currentStation;
		}
		public String getCurrentStationGPS() {
			return currentStationGPS;
		}
		public void setCurrentStationGPS(String currentStationGPS) {
			this.currentStationGPS = currentStationGPS;
		}
		public int getLineDist() {
			return lineDist;
		}
		public void setLineDist(int lineDist) {
			this.lineDist = lineDist;
		}
		public String getArriveTime() {
			return arriveTime;
		}
		public void setArriveTime(String arriveTime) {
			this.arriveTime = arriveTime;
		}
		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		public String getLon() {
			return lon;
		}
		public void setLon(String lon) {
			this.lon = lon;
		}
		public String getLat() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getActdateTime() {
			return actdateTime;
		}
		public void setActdateTime(String actdateTime) {
			this.actdateTime = actdateTime;
		}
		
	}

}
