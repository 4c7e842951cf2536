/*
 * Describes a bus line for map display as an Original tagged BUSLINE, with names, end points, run
 * times, direction, arrival and distance texts, bus and GPS numbers, current station, video link
 * and an ordered station list. setName also fills shortName, and getLineInfo builds its text from
 * the two end points. What those two return depends on which setters ran and in what order.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

import java.util.ArrayList;
import java.util.List;

public class MapBusLine extends Original {
	private String id;
	/**
	 * arriveTime and distance start as "", so their getters give an empty string rather than null
	 * until set.
	 */
	private String arriveTime = "";
	/**
	 * Final and built here, so getStationList always returns this one list.
	 */
	private final List<MapBusStep> stationList = new ArrayList<MapBusStep>();
	private String distance = "";
	private String name;
	private String shortName;
	private String startTime;
	private String endTime;
	private String lineInfo;
	/**
	 * Starts at 1 until setDirection is called.
	 */
	private int direction = 1;

	private String endPoint;
	private String startPoint;
	private String fullName;
	
	private String busNumber;
	private String gpsNum;
	private boolean inRunTime;
	private String currentStation;
	private String videoUrl;

	/**
	 * Tags the object as a bus line through the inherited setType.
	 */
	public MapBusLine() {
		super();
		setType(OriginalType.BUSLINE);
	}
	
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * Built from startPoint and endPoint, e.g. "A" and "B" give "A-B"; if either is null the
	 * result is "".
	 */
	public String getLineInfo() {
		if(startPoint!=null&&endPoint!=null){
			return startPoint+"-"+endPoint;
		}
		return "";
	}

	public void setLineInfo(String lineInfo) {
		this.lineInfo = lineInfo;		
	}
	public String getId() {
		return id;
	}
	public String getStartTime() {
		return startTime;
	}

	public String getShortName() {
		return shortName;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<MapBusStep> getStationList() {
		return stationList;
	}

	/**
	 * A null station is ignored, so the list holds no nulls added through here.
	 */
	public void addBusStation(MapBusStep station) {
		if (station != null) {
			this.stationList.add(station);
		}
	}


	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Derives shortName by removing every 路, e.g. "5路" gives "5"; a null name leaves shortName as
	 * it was.
	 */
	public void setName(String name) {
		this.name = name;
		if (name != null) {
			String sn = name.replace("路", "");
			this.shortName = sn;
		}
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getGpsNum() {
		return gpsNum;
	}

	public void setGpsNum(String gpsNum) {
		this.gpsNum = gpsNum;
	}

	public String getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}

	/**
	 * Overrides the derived value, but a later setName replaces it again, so call this after
	 * setName.
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}


	public String getCurrentStation() {
		return currentStation;
	}

	public void setCurrentStation(String currentStation) {
		this.currentStation = currentStation;
	}

	public boolean isInRunTime() {
		return inRunTime;
	}

	public void setInRunTime(boolean inRunTime) {
		this.inRunTime = inRunTime;
	}

}
