/*
 * Plain get/set holder for one reminder row. It converts nothing, so callers parse the text fields
 * themselves, for example lat with Double.parseDouble and saveAlarmTime with Long.parseLong.
 */
package com.gallerel.chengdu.bashi.bean;

/**
 * 上下车提醒在数据库表 alarm_remind（以及 isOnBus）中的一行。
 * remindFlag: 1 on-bus reminder, 2 off-bus reminder. stationDistance is display text such as
 * "3 站" or "到站"; setAlarmDis is the chosen distance (column alarmDis). saveAlarmTime holds the
 * save time in milliseconds as text. lat and lon are text as well.
 */
public class AlarmRemindDataBaseBean {

    private String lineName;
    private int lineType;
    /**
     * Ints default to 0, which is neither 1 nor 2, so a row whose flag was never set is neither
     * kind of reminder.
     */
    private int remindFlag;
    /**
     * Text for display only; the numeric choice lives in setAlarmDis.
     */
    private String stationDistance;
    private String stationName;
    /**
     * Kept as text, so an empty or malformed value fails only when a caller parses it.
     */
    private String lat;
    private String lon;
    private int setAlarmDis;
    /**
     * Milliseconds as text. Compare after parsing to long, because text order breaks when digit
     * counts differ: "999" sorts after "1000".
     */
    private String saveAlarmTime;
    /**
     * Stored as text, like the coordinates.
     */
    private String gpsNumber;
    private String gpsNumberDistance;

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

    public int getRemindFlag() {
        return remindFlag;
    }

    public void setRemindFlag(int remindFlag) {
        this.remindFlag = remindFlag;
    }

    public String getStationDistance() {
        return stationDistance;
    }

    public void setStationDistance(String stationDistance) {
        this.stationDistance = stationDistance;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getSetAlarmDis() {
        return setAlarmDis;
    }

    public void setSetAlarmDis(int setAlarmDis) {
        this.setAlarmDis = setAlarmDis;
    }

    public String getSaveAlarmTime() {
        return saveAlarmTime;
    }

    public void setSaveAlarmTime(String saveAlarmTime) {
        this.saveAlarmTime = saveAlarmTime;
    }

    public String getGpsNumber() {
        return gpsNumber;
    }

    public void setGpsNumber(String gpsNumber) {
        this.gpsNumber = gpsNumber;
    }

    public String getGpsNumberDistance() {
        return gpsNumberDistance;
    }

    public void setGpsNumberDistance(String gpsNumberDistance) {
        this.gpsNumberDistance = gpsNumberDistance;
    }
}
