/*
 * Serializable record for one order in an order list. It holds the order number and IDs, state and
 * way names, a year and month cycle, boarding and alighting names, route ID with origin and
 * destination plus their park addresses, an MD5 string, an order count and backMoney. It has only
 * getters and setters.
 */
package com.raldavia.bashi.bzbus.bean;

import java.io.Serializable;

public class MyOrderListBean implements Serializable {
    /**
     * Most fields start with a capital letter, so the setters assign them without "this.";
     * lowercase backMoney is the one exception.
     */
    private String OrderNo;
    /**
     * UserID and OrderId are ints that default to 0; every other field is a String.
     */
    private int UserID;
    private String OrderStateName;
    private String OrderWayName;
    private String CycleYear;
    private String CycleMonth;
    private String OnCarName;
    private String OffCarName;
    private String RouteID;
    private String RouteOrigin;
    private String OriginParkAddress;
    private String RouteDestination;
    private String DestinationParkAddress;
    private int OrderId;
    private String MD5;
    private String OrderNum;
    private String backMoney;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getOrderStateName() {
        return OrderStateName;
    }

    public void setOrderStateName(String orderStateName) {
        OrderStateName = orderStateName;
    }

    public String getOrderWayName() {
        return OrderWayName;
    }

    public void setOrderWayName(String orderWayName) {
        OrderWayName = orderWayName;
    }

    public String getCycleYear() {
        return CycleYear;
    }

    public void setCycleYear(String cycleYear) {
        CycleYear = cycleYear;
    }

    public String getCycleMonth() {
        return CycleMonth;
    }

    public void setCycleMonth(String cycleMonth) {
        CycleMonth = cycleMonth;
    }

    public String getOnCarName() {
        return OnCarName;
    }

    public void setOnCarName(String onCarName) {
        OnCarName = onCarName;
    }

    public String getOffCarName() {
        return OffCarName;
    }

    public void setOffCarName(String offCarName) {
        OffCarName = offCarName;
    }

    public String getRouteID() {
        return RouteID;
    }

    public void setRouteID(String routeID) {
        RouteID = routeID;
    }

    public String getRouteOrigin() {
        return RouteOrigin;
    }

    public void setRouteOrigin(String routeOrigin) {
        RouteOrigin = routeOrigin;
    }

    public String getOriginParkAddress() {
        return OriginParkAddress;
    }

    public void setOriginParkAddress(String originParkAddress) {
        OriginParkAddress = originParkAddress;
    }

    public String getRouteDestination() {
        return RouteDestination;
    }

    public void setRouteDestination(String routeDestination) {
        RouteDestination = routeDestination;
    }

    public String getDestinationParkAddress() {
        return DestinationParkAddress;
    }

    public void setDestinationParkAddress(String destinationParkAddress) {
        DestinationParkAddress = destinationParkAddress;
    }

    public String getMD5() {
        return MD5;
    }

    /**
     * The parameter mD5 differs from the field MD5 only in case, so the plain assignment targets
     * the field.
     */
    public void setMD5(String mD5) {
        MD5 = mD5;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public String getBackMoney() {
        return backMoney;
    }

    public void setBackMoney(String backMoney) {
        this.backMoney = backMoney;
    }

    /**
     * The accessors for OrderId come last, although the field is declared before MD5.
     */
    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }
}
