/*
 * Serializable description of one line: name, service times, terminal stations, two String
 * markers, an int type, an inRunTime value, a video URL, and separate up and down StationBean
 * lists. Each accessor stores or returns the reference as is, so the two lists are shared with
 * whoever set or read them.
 */
package com.gallerel.chengdu.tool.enity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing a bean with non-null lists needs StationBean to be Serializable too; otherwise
 * writing throws NotSerializableException.
 */
public class LineBean implements Serializable {
	private String lineName;
	private String startTime;
	private String endTime;
	private String startStation;
	private String endStation;
	private String ringBus;
	private String sheQuBus;
	/**
	 * lineType and inRunTime are ints that read 0 until set.
	 */
	private int lineType;
	/**
	 * Up and down directions are kept as separate lists; either may be null until set, so check
	 * before iterating.
	 */
	private ArrayList<StationBean> upStationList;
	private ArrayList<StationBean> downStationList;
	private int inRunTime;
	private String videoUrl;


	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getStartTime() {
		return startTime;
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

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public String getEndStation() {
		return endStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public String getRingBus() {
		return ringBus;
	}

	public void setRingBus(String ringBus) {
		this.ringBus = ringBus;
	}

	public String getSheQuBus() {
		return sheQuBus;
	}

	public void setSheQuBus(String sheQuBus) {
		this.sheQuBus = sheQuBus;
	}

	public ArrayList<StationBean> getUpStationList() {
		return upStationList;
	}

	public void setUpStationList(ArrayList<StationBean> upStationList) {
		this.upStationList = upStationList;
	}

	public ArrayList<StationBean> getDownStationList() {
		return downStationList;
	}

	public void setDownStationList(ArrayList<StationBean> downStationList) {
		this.downStationList = downStationList;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}
	public int getInRunTime() {
		return inRunTime;
	}

	public void setInRunTime(int inRunTime) {
		this.inRunTime = inRunTime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

}
