/*
 * Serializable holder for one bus shift, filled through setters and read through getters. No
 * method converts or checks a value, so every text field stays exactly as it was set.
 */
package com.raldavia.bashi.bzbus.bean;

import java.io.Serializable;

/**
 * One bus (shift) of a line for the month, in BusBuyDetailResponse.listData. Numbers arrive as
 * text: price and discount parse as double, days and totalTickets as int.
 */
public class BusBuyDetailBean implements Serializable {
    private String carID;
    private String carNo;
    private String beginTime;
    private String endTime;
    /**
     * Kept as text rather than int, so a null or non-numeric value only fails where it is parsed.
     */
    private String days;
    /**
     * Price and discount are separate texts, and nothing in this class combines them into an
     * amount.
     */
    private String price;
    private String discount;
    private String totalTickets;
    private String orderPeoples;
    /**
     * 1 for the way back (off work), 0 for the way out. Accessors keep the lower-case g.
     */
    private int gB;
    /**
     * 1 when the user has ordered this bus.
     */
    private int isorder;
    /**
     * These two fields are capitalized, unlike the others, but their accessors still follow the
     * usual getRouteOrigin form.
     */
    private String RouteOrigin;
    private String RouteDestination;

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTotalTickets() {
        return totalTickets;
    }

    public void setTotalTickets(String totalTickets) {
        this.totalTickets = totalTickets;
    }

    public String getOrderPeoples() {
        return orderPeoples;
    }

    public void setOrderPeoples(String orderPeoples) {
        this.orderPeoples = orderPeoples;
    }

    public int getgB() {
        return gB;
    }

    /**
     * Stores any int; only 0 and 1 carry the meaning given on the field.
     */
    public void setgB(int gB) {
        this.gB = gB;
    }

    /**
     * As an int, an unset value reads 0, which is not the ordered value 1.
     */
    public int getIsorder() {
        return isorder;
    }

    public void setIsorder(int isorder) {
        this.isorder = isorder;
    }

    public String getRouteOrigin() {
        return RouteOrigin;
    }

    /**
     * Assigns the capitalized field directly, since the lower-case parameter name does not shadow
     * it.
     */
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
