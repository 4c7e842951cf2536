package com.gallerel.chengdu.bashi.bean;

/**
 * 数据库表 busline 中的一条线路记录：线路名、方向和起止站。
 */
public class LineBean {

    private String lineName;
    private int lineType;
    private String startStation;
    private String endStation;

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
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
}
