package com.gallerel.chengdu.tool.enity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Does not extend BaseResponse. It repeats status and resultdes itself, and unlike its
 * MapBusRealData entries it is not Serializable.
 */
public class MapBusRealDataResponse {
	private int status;
	private String resultdes;
	/**
	 * exitBus is an int and reads 0 when never assigned.
	 */
	private int exitBus;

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
	public int getExitBus() {
		return exitBus;
	}
	public void setExitBus(int exitBus) {
		this.exitBus = exitBus;
	}
	/**
	 * Declared after the accessors above. It is null until set, and the setter keeps the caller's
	 * list.
	 */
	private ArrayList<MapBusRealData> busList;

	/**
	 * @return the busList
	 */
	public ArrayList<MapBusRealData> getBusList() {
		return busList;
	}

	/**
	 * @param busList
	 *            the busList to set
	 */
	public void setBusList(ArrayList<MapBusRealData> busList) {
		this.busList = busList;
	}

	/**
	 * A static nested class, so it serializes and constructs without an enclosing response. No
	 * serialVersionUID is declared, so field changes alter the derived one.
	 */
	public static class MapBusRealData implements Serializable {
		/**
		 * 车牌号
		 */
		private String busNum;
		/**
		 * 当前车位置
		 */
		private String currentStation;
		/**
		 * 当前车GPS
		 */
		private String currentStationGPS;
		/**
		 * 离自己距离 含公里数，没有统一单位 ，用户显示
		 */
		private String lineDist;
		/**
		 * 到达时间 含分钟，没有统一单位 ，用户显示
		 */
		private String arriveTime;
		/**
		 * 图片url
		 */
		private String picUrl;
	
		private int lineViewNuber;
		
		/**
		 * lon, lat and currentStationGPS are strings and must be parsed before any distance math.
		 * lineDist and arriveTime are display text with mixed units, not values to compute with.
		 */
		private String lon;
		
		private String lat;
		
		private String actdateTime;

		/**
		 * @return the busNum
		 */
		public String getBusNum() {
			return busNum;
		}

		/**
		 * @param busNum
		 *            the busNum to set
		 */
		public void setBusNum(String busNum) {
			this.busNum = busNum;
		}

		/**
		 * @return the currentStation
		 */
		public String getCurrentStation() {
			return currentStation;
		}

		/**
		 * @param currentStation
		 *            the currentStation to set
		 */
		public void setCurrentStation(String currentStation) {
			this.currentStation = currentStation;
		}

		/**
		 * @return the currentStationGPS
		 */
		public String getCurrentStationGPS() {
			return currentStationGPS;
		}

		/**
		 * @param currentStationGPS
		 *            the currentStationGPS to set
		 */
		public void setCurrentStationGPS(String currentStationGPS) {
			this.currentStationGPS = currentStationGPS;
		}

		/**
		 * @return the lineDist
		 */
		public String getLineDist() {
			return lineDist;
		}

		/**
		 * @param lineDist
		 *            the lineDist to set
		 */
		public void setLineDist(String lineDist) {
			this.lineDist = lineDist;
		}

		/**
		 * @return the arriveTime
		 */
		public String getArriveTime() {
			return arriveTime;
		}

		/**
		 * @param arriveTime
		 *            the arriveTime to set
		 */
		public void setArriveTime(String arriveTime) {
			this.arriveTime = arriveTime;
		}

		/**
		 * @return the picUrl
		 */
		public String getPicUrl() {
			return picUrl;
		}

		/**
		 * @param picUrl
		 *            the picUrl to set
		 */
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

		public int getLineViewNuber() {
			return lineViewNuber;
		}

		public void setLineViewNuber(int lineViewNuber) {
			this.lineViewNuber = lineViewNuber;
		}

	}
}
