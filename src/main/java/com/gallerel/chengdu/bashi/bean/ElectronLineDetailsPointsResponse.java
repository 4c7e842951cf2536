/*
 * Map data for a line: a status code and message, bus positions with crowded and lastBus values,
 * and a list of track points. Unlike most responses here, it does not extend BaseResponse and
 * declares status itself.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class ElectronLineDetailsPointsResponse {
    private int status;
    private String resultdes;

    private ArrayList<PointsMapBusInfo> buslist;

    private  ArrayList<PointsMapInfo> pointlist;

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

    public ArrayList<PointsMapInfo> getPointlist() {
        return pointlist;
    }

    public void setPointlist(ArrayList<PointsMapInfo> pointlist) {
        this.pointlist = pointlist;
    }

    public ArrayList<PointsMapBusInfo> getBuslist() {
        return buslist;
    }

    public void setBuslist(ArrayList<PointsMapBusInfo> buslist) {
        this.buslist = buslist;
    }

    /**
     * Non-static inner class, so building one needs an enclosing
     * ElectronLineDetailsPointsResponse. Its coordinates are strings, so numeric use needs
     * parsing.
     */
    public class PointsMapBusInfo{
        public String lat;
        public String lng;
        public int crowded;//拥挤程度
        public int lastBus;//0:空置车辆 1:正常车辆
    }
    public class PointsMapInfo{
        public String lat;
        public String lng;

    }

}
