/*
 * Carries the values for one swipeable header item of a line's detail screen; each value is set
 * and read separately through its accessors, with no checks and no derived fields.
 */
package com.gallerel.chengdu.bashi.bean;

/**
 * 线路详情顶部可滑动条目的数据：起止站、首末班时间、发车间隔（分钟）以及线路是否有变更公告。
 */
public class BuslineDetailSwipeBean {

    private String startStation;
    private String endStation;
    /**
     * Start and end times stay as the received text and are never parsed here, so any formatting
     * or comparison belongs to the reader.
     */
    private String startTime;
    private String endTime;
    /** Departure interval in minutes; 0 until real-time data arrives. */
    private int sendFren;
    /**
     * Defaults to false, so an item built without calling setLineUpdate reports no change notice.
     */
    private boolean lineUpdate;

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

    public int getSendFren() {
        return sendFren;
    }

    public void setSendFren(int sendFren) {
        this.sendFren = sendFren;
    }

    public boolean isLineUpdate() {
        return lineUpdate;
    }

    public void setLineUpdate(boolean lineUpdate) {
        this.lineUpdate = lineUpdate;
    }
}
