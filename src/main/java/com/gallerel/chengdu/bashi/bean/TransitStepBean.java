/*
 * Describes one leg of a transit plan. distance is in metres and duration in seconds, so a
 * 10-minute walk of 800 m is stored as 800 and 600. The station, line and count fields are text
 * and stay null when they are not set.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

/**
 * 换乘方案中的一段（步行、公交或地铁）
 */
public class TransitStepBean implements Serializable {
    private int distance;// 米
    private int duration;// 秒
    private String entrace;// 上车站（起点）
    private String exit;// 下车站（终点）
    private String instructions;
    private String startStation;
    private String endStation;
    private String passLine;// 乘坐的线路
    /**
     * An example of this field's rule: a passLine of 12路 gives a lineName of 12.
     */
    private String lineName;// 线路名（去掉“路”）
    /**
     * A count held as text, such as "8"; parse it with Integer.parseInt before doing arithmetic,
     * which throws on null or non-numeric text.
     */
    private String stationNum;// 经过的站数
    /**
     * Compare against these exact spellings; String.equals is case-sensitive, so busline does not
     * match BUSLINE.
     */
    private String stepTypeName;// WAKLING、BUSLINE、SUBWAY

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getEntrace() {
        return entrace;
    }

    public void setEntrace(String entrace) {
        this.entrace = entrace;
    }

    public String getExit() {
        return exit;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getPassLine() {
        return passLine;
    }

    public void setPassLine(String passLine) {
        this.passLine = passLine;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getStationNum() {
        return stationNum;
    }

    public void setStationNum(String stationNum) {
        this.stationNum = stationNum;
    }

    public String getStepTypeName() {
        return stepTypeName;
    }

    public void setStepTypeName(String stepTypeName) {
        this.stepTypeName = stepTypeName;
    }
}
