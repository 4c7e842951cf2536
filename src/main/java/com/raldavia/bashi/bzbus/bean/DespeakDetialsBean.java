/*
 * Serializable record for one line's details: IDs, price, arrival time, count, direction, time
 * window and type, several int flags, a message, and route origin and destination. It has only
 * accessors and no logic.
 */
package com.raldavia.bashi.bzbus.bean;

import java.io.Serializable;

public class DespeakDetialsBean implements Serializable {
    private String lineID;
    private String lineNum;
    /**
     * Price and arrival time are strings and are never parsed here.
     */
    private String lineRvPrice;
    private String lineArriveTime;
    private int lineRvNum;
    private String lineDire;
    private String timeBegin;
    private String timeEnd;
    /**
     * An int here, though BusOrderInfoBean stores timeType as a String.
     */
    private int timeType;
    private int isOrdered;
    /**
     * Its accessors are named getgB and setgB, keeping the field's lowercase first letter.
     */
    private int gB;
    private int isRecommend;
    private String message;
    /**
     * These two fields start with a capital letter, so the setters assign them without "this."
     * because the parameter names differ in case.
     */
    private String RouteOrigin;
    private String RouteDestination;

    public String getLineID() {
        return lineID;
    }

    public void setLineID(String lineID) {
        this.lineID = lineID;
    }

    public String getLineNum() {
        return lineNum;
    }

    public void setLineNum(String lineNum) {
        this.lineNum = lineNum;
    }

    public String getLineRvPrice() {
        return lineRvPrice;
    }

    public void setLineRvPrice(String lineRvPrice) {
        this.lineRvPrice = lineRvPrice;
    }

    public String getLineArriveTime() {
        return lineArriveTime;
    }

    public void setLineArriveTime(String lineArriveTime) {
        this.lineArriveTime = lineArriveTime;
    }

    public int getLineRvNum() {
        return lineRvNum;
    }

    public void setLineRvNum(int lineRvNum) {
        this.lineRvNum = lineRvNum;
    }

    public String getLineDire() {
        return lineDire;
    }

    public void setLineDire(String lineDire) {
        this.lineDire = lineDire;
    }

    public int getIsOrdered() {
        return isOrdered;
    }

    public void setIsOrdered(int isOrdered) {
        this.isOrdered = isOrdered;
    }

    public int getgB() {
        return gB;
    }

    public void setgB(int gB) {
        this.gB = gB;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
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

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRouteOrigin() {
        return RouteOrigin;
    }

    public void setRouteOrigin(String routeOrigin) {
        RouteOrigin = routeOrigin;
    }

    public String getRouteDestination() {
        return RouteDestination;
    }

    public void setRouteDestination(String routeDestination) {
        RouteDestination = routeDestination;
    }
}
