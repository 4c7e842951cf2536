/*
 * Serializable record of one bus order entry. It holds the line number and endpoints, stops, a
 * year and month cycle, a time split into hours and minutes, a time window, counts, flags, a route
 * ID and a distance. It has only getters and setters, so whole instances can pass through Java
 * serialization.
 */
package com.raldavia.bashi.bzbus.bean;

import java.io.Serializable;

public class BusOrderInfoBean implements Serializable {
    private String lineNum;
    private String lineStartAddr;
    private String lineEndAddr;
    private String cycleYear;
    private String getOnStop;
    private String getOffStop;
    private String cycleMonth;
    /**
     * Hours and minutes are two separate strings; nothing here adds or checks them.
     */
    private String allTimeHours;
    private String allTimeMinuate;
    private String timeBegin;
    private String timeEnd;
    /**
     * lineRvNum and isOrdered are primitive ints and default to 0.
     */
    private int lineRvNum;
    private int isOrdered;
    /**
     * timeType is a String here, while DespeakDetialsBean declares it as an int.
     */
    private String timeType;
    private String timeDesc;
    /**
     * Has the same name and String type as the field in BusBuyBean.
     */
    private String feasibleRouteID;
    /**
     * Kept as a string, so any numeric use needs parsing by the caller.
     */
    private String allDistance;


    public String getFeasibleRouteID() {
        return feasibleRouteID;
    }

    public void setFeasibleRouteID(String feasibleRouteID) {
        this.feasibleRouteID = feasibleRouteID;
    }

    public String getLineNum() {
        return lineNum;
    }

    public void setLineNum(String lineNum) {
        this.lineNum = lineNum;
    }

    public String getGetOnStop() {
        return getOnStop;
    }

    public void setGetOnStop(String getOnStop) {
        this.getOnStop = getOnStop;
    }

    public String getLineStartAddr() {
        return lineStartAddr;
    }

    public void setLineStartAddr(String lineStartAddr) {
        this.lineStartAddr = lineStartAddr;
    }

    public String getGetOffStop() {
        return getOffStop;
    }

    public void setGetOffStop(String getOffStop) {
        this.getOffStop = getOffStop;
    }

    public String getLineEndAddr() {
        return lineEndAddr;
    }

    public void setLineEndAddr(String lineEndAddr) {
        this.lineEndAddr = lineEndAddr;
    }

    public String getCycleYear() {
        return cycleYear;
    }

    public void setCycleYear(String cycleYear) {
        this.cycleYear = cycleYear;
    }

    public String getCycleMonth() {
        return cycleMonth;
    }

    public void setCycleMonth(String cycleMonth) {
        this.cycleMonth = cycleMonth;
    }

    public String getAllTimeHours() {
        return allTimeHours;
    }

    public void setAllTimeHours(String allTimeHours) {
        this.allTimeHours = allTimeHours;
    }

    public String getAllTimeMinuate() {
        return allTimeMinuate;
    }

    public void setAllTimeMinuate(String allTimeMinuate) {
        this.allTimeMinuate = allTimeMinuate;
    }

    public String getTimeBegin() {
        return timeBegin;
    }

    public void setTimeBegin(String timeBegin) {
        this.timeBegin = timeBegin;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public int getLineRvNum() {
        return lineRvNum;
    }

    public void setLineRvNum(int lineRvNum) {
        this.lineRvNum = lineRvNum;
    }

    public int getIsOrdered() {
        return isOrdered;
    }

    public void setIsOrdered(int isOrdered) {
        this.isOrdered = isOrdered;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getAllDistance() {
        return allDistance;
    }

    public void setAllDistance(String allDistance) {
        this.allDistance = allDistance;
    }
}
