/*
 * Serializable record of one user-saved item. It holds the item's content, type and value, an
 * owner id, coordinates, start, end and saved stations, a distance, bus status with a message, an
 * update type, a crowding value, and three pin-related fields. Every field has a plain getter and
 * setter, with no checks or derived values.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class MyCollectBean implements Serializable {
    private String collectionContent;
    /**
     * int type code; it defaults to 0 when unset, and nothing here restricts its range.
     */
    private int collectionType;
    private String userID;
    /**
     * Longitude and latitude are Strings, so callers parse them before any coordinate maths.
     */
    private String longitude;
    private String latitude;
    /**
     * GPSNum is a separate String and is not derived from the coordinates.
     */
    private String GPSNum;
    private String collectionValue;
    private String startStation;
    private String endStation;
    private String CollectionStation;
    /**
     * Primitive id, so an unset record reports 0 rather than null.
     */
    private int collectionID;
    /**
     * The pin state is spread over setTopTime (String), topTime (long) and topFlag (int); none is
     * computed from another, so code that pins an item must set every one it relies on.
     */
    private String setTopTime;
    /**
     * Distance is kept as text, for example a value already formatted for display, so it is not
     * usable numerically without parsing.
     */
    private String distanceNum;
    private int lineType;
    /**
     * busState is an int code paired with busStateMsg; nothing enforces that the two agree.
     */
    private int busState;
    private String busStateMsg;
    private int updateType;
    /**
     * Crowding is an int, 0 by default, as in the other line beans.
     */
    private int crowded;
    private long topTime;
    private int topFlag;//置顶标识  0/1 表示置顶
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
     * The parameter has the same name as the field, so this. is required; without it the
     * assignment would only write the parameter.
     */
    public void setGPSNum(String GPSNum) {
        this.GPSNum = GPSNum;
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

    /**
     * Assigns without this. because the parameter differs from the field only in the case of its
     * first letter.
     */
    public void setCollectionStation(String collectionStation) {
        CollectionStation = collectionStation;
    }

    public String getSetTopTime() {
        return setTopTime;
    }

    /**
     * Accessor for the String field setTopTime, hence the doubled Set; it is different from
     * setTopTime(long), which writes topTime.
     */
    public void setSetTopTime(String setTopTime) {
        this.setTopTime = setTopTime;
    }

    public String getDistanceNum() {
        return distanceNum;
    }

    public void setDistanceNum(String distanceNum) {
        this.distanceNum = distanceNum;
    }

    public int getBusState() {
        return busState;
    }

    public void setBusState(int busState) {
        this.busState = busState;
    }

    public String getBusStateMsg() {
        return busStateMsg;
    }

    public void setBusStateMsg(String busStateMsg) {
        this.busStateMsg = busStateMsg;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getCrowded() {
        return crowded;
    }

    public void setCrowded(int crowded) {
        this.crowded = crowded;
    }

    public long getTopTime() {
        return topTime;
    }

    /**
     * Writes the long topTime field, not the String field that setSetTopTime writes.
     */
    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

}
