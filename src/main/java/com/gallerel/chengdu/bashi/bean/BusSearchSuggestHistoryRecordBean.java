/*
 * Holds one remembered place search as an address text, an int type and a latitude/longitude pair
 * in doubles; with only the default constructor, every field is null or 0 until its setter runs.
 */
package com.gallerel.chengdu.bashi.bean;

/**
 * 地点搜索的历史记录（表 bus_search_suggest_history 和 new_district_travel_demand_suggest_history）：
 * 地址文字、类型和经纬度。
 */
public class BusSearchSuggestHistoryRecordBean {

    private String addres;
    private int type;
    private double latitude;
    /**
     * Spelled lontitude, and the accessors keep that spelling, so getLontitude and setLontitude
     * are the names to use.
     */
    private double lontitude;

    public String getAddres() {
        return addres;
    }

    public void setAddres(String addres) {
        this.addres = addres;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLontitude() {
        return lontitude;
    }

    public void setLontitude(double lontitude) {
        this.lontitude = lontitude;
    }
}
