/*
 * Serializable record for one entry in a bus purchase list. It holds the route ID, line name,
 * boarding and alighting stops, line endpoints, a year and month cycle, counts, remaining tickets,
 * a time window and several status flags. It has plain getters and setters and no logic, so Java
 * serialization can carry whole instances.
 */
package com.raldavia.bashi.bzbus.bean;

import java.io.Serializable;

public class BusBuyBean implements Serializable {
    private String feasibleRouteID;
    private String lineName;
    private String getOnStop;
    private String lineStartAddr;
    private String getOffStop;
    private String lineEndAddr;
    /**
     * The year and the month are two separate strings; nothing here checks or combines them.
     */
    private String cycleYear;
    private String cycleMonth;
    /**
     * Bus and order numbers are held as strings, while surplusTickets is an int that reads 0 when
     * never set.
     */
    private String busNumbers;
    private String orderNumbers;
    private int surplusTickets;
    private String timeType;
    private String timeDesc;
    /**
     * isBespeak is a String here, while ispay, isOrder and isGb are ints.
     */
    private String isBespeak;
    private int ispay;
    private int isOrder;
    /**
     * The time window is kept as raw strings, with no parsing or ordering check between begin and
     * end.
     */
    private String timeEnd;
    private String timeBegin;
    /**
     * This is an int, while BusBuyResponseBean declares its own isGb as a String.
     */
    private int isGb;

    public String getFeasibleRouteID() {
        return feasibleRouteID;
    }

    public void setFeasibleRouteID(String feasibleRouteID) {
        this.feasibleRouteID = feasibleRouteID;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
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

    public String getBusNumbers() {
        return busNumbers;
    }

    public void setBusNumbers(String busNumbers) {
        this.busNumbers = busNumbers;
    }

    public String getOrderNumbers() {
        return orderNumbers;
    }

    public void setOrderNumbers(String orderNumbers) {
        this.orderNumbers = orderNumbers;
    }

    public int getSurplusTickets() {
        return surplusTickets;
    }

    public void setSurplusTickets(int surplusTickets) {
        this.surplusTickets = surplusTickets;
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

    public String getIsBespeak() {
        return isBespeak;
    }

    public void setIsBespeak(String isBespeak) {
        this.isBespeak = isBespeak;
    }

    public int getIspay() {
        return ispay;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getTimeBegin() {
        return timeBegin;
    }

    public void setTimeBegin(String timeBegin) {
        this.timeBegin = timeBegin;
    }

    public int getIsGb() {
        return isGb;
    }

    public void setIsGb(int isGb) {
        this.isGb = isGb;
    }
}
