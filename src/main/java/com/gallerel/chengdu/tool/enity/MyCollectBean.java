/*
 * Serializable record for one collection entry of a user: its type, id and text value, position as
 * longitude and latitude strings, a line type with start, end and collection station, a top-time
 * string, distance and bus-state fields, and an update type. Every member is a plain getter or
 * setter that stores what it is given, with no checks or derived values.
 */
package com.gallerel.chengdu.tool.enity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or renaming fields changes the computed stream id and
 * older serialized copies stop reading back.
 */
public class MyCollectBean implements Serializable {
	private String userID;
	/**
	 * Coordinates and distanceNum are Strings, so any arithmetic needs parsing and a null check
	 * first.
	 */
	private String longitude;
	private String latitude;
	private String GPSNum;
	private String collectionValue;
	/**
	 * The int fields collectionID, collectionType, lineType, busState and updateType read 0 when
	 * unset, so 0 cannot be told apart from a value that really is zero.
	 */
	private int collectionID;
	private int collectionType;
	private int lineType;
	private String startStation;
	private String endStation;
	/**
	 * The capitalised field name does not affect the accessors: getCollectionStation and
	 * setCollectionStation read and write this field directly.
	 */
	private String CollectionStation;
	private String setTopTime;
	private String distanceNum;
	private int busState;
	private String busStateMsg;
	private String collectionContent;
	private int updateType;
	
	
	public String getCollectionContent() {
		return collectionContent;
	}

	public void setCollectionContent(String collectionContent) {
		this.collectionContent = collectionContent;
	}

	public int getCollectionType() {
		return collectionType;
	}

	public void setCollectionType(int collectionType) {
		this.collectionType = collectionType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getGPSNum() {
		return GPSNum;
	}

	/**
	 * The parameter gPSNum differs from the field only in case, which is why the assignment needs
	 * no this. prefix.
	 */
	public void setGPSNum(String gPSNum) {
		GPSNum = gPSNum;
	}

	public String getCollectionValue() {
		return collectionValue;
	}

	public void setCollectionValue(String collectionValue) {
		this.collectionValue = collectionValue;
	}

	public int getCollectionID() {
		return collectionID;
	}

	public void setCollectionID(int collectionID) {
		this.collectionID = collectionID;
	}
	
	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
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

	public String getCollectionStation() {
		return CollectionStation;
	}

	public void setCollectionStation(String collectionStation) {
		CollectionStation = collectionStation;
	}

	/**
	 * @return the setTopTime
	 */
	public String getSetTopTime() {
		return setTopTime;
	}

	/**
	 * @param setTopTime the setTopTime to set
	 */
	public void setSetTopTime(String setTopTime) {
		this.setTopTime = setTopTime;
	}

	/**
	 * @return the distanceNum
	 */
	public String getDistanceNum() {
		return distanceNum;
	}

	/**
	 * @param distanceNum the distanceNum to set
	 */
	public void setDistanceNum(String distanceNum) {
		this.distanceNum = distanceNum;
	}

	/**
	 * @return the busState
	 */
	public int getBusState() {
		return busState;
	}

	/**
	 * @param busState the busState to set
	 */
	public void setBusState(int busState) {
		this.busState = busState;
	}

	/**
	 * @return the busStateMsg
	 */
	public String getBusStateMsg() {
		return busStateMsg;
	}

	/**
	 * @param busStateMsg the busStateMsg to set
	 */
	public void setBusStateMsg(String busStateMsg) {
		this.busStateMsg = busStateMsg;
	}

	/**
	 * @return the updateType
	 */
	public int getUpdateType() {
		return updateType;
	}

	/**
	 * @param updateType the updateType to set
	 */
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
}
