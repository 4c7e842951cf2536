/*
 * Serializable record for one station: an order value, a name, a GPSNum string and longitude and
 * latitude, all kept as strings with no parsing or range checks.
 */
package com.gallerel.chengdu.tool.enity;

import java.io.Serializable;

public class StationBean implements Serializable{
    private String order;
    private String stationName;
    private String GPSNum;
    /**
     * Coordinates are strings, so any numeric conversion and format check must happen in the code
     * that reads them.
     */
    private String longitude;
    private String latitude;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getGPSNum() {
        return GPSNum;
    }

    /**
     * The parameter name differs from the field only in case, which is why the assignment needs no
     * this prefix.
     */
    public void setGPSNum(String gPSNum) {
        GPSNum = gPSNum;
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
}
