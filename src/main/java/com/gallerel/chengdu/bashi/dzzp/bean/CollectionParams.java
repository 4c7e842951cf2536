/*
 * Collects the fields of one add-to-favourites request, which is sent as JSON.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

/**
 * 添加收藏的参数，以 JSON 发给 addMyCollection。collectionType 1 为线路。
 */
public class CollectionParams {
	private String collectionContent;
	/**
	 * An int, so an unset type is 0, which is not the line value 1.
	 */
	private int collectionType;
	/**
	 * Keeps its capital letters; a serializer that names keys after fields writes GPSNum as is.
	 */
	private String GPSNum;
	/**
	 * Coordinates are doubles and cannot be null, so unset ones are sent as 0.0 instead of being
	 * left out.
	 */
	private double latitude;
	private double longitude;
	private int lineType;
	private String userID;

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

	public String getGPSNum() {
		return GPSNum;
	}

	public void setGPSNum(String GPSNum) {
		this.GPSNum = GPSNum;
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

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
