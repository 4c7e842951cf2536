/*
 * Holds the month's e-ticket answer as plain properties on top of BaseResponse, with one getter
 * and one setter per field and no checks or conversions. Whatever is set is returned as it was
 * given, and any field not set stays null. The ticket's route is kept in its two ends, each as a
 * name plus a park address, and its buses are kept in listData.
 */
package com.raldavia.bashi.bzbus.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;

/**
 * GetTicketInfoByUserID's answer: the month's e-ticket. md5 is the code shown as a QR image; it is
 * empty when there is no ticket for the month.
 */
public class BusTicketResponse extends BaseResponse {
    private String md5;
    private String lineName;
    private String routeOrigin;
    private String originParkAddress;
    private String routeDestination;
    private String destinationParkAddress;
    /**
     * Year and month are kept as strings exactly as set; nothing here parses or checks them, so a
     * blank or non-numeric value passes through unchanged.
     */
    private String orderYear;
    private String orderMonth;
    /**
     * Typed as the concrete ArrayList in both accessors, so anyone calling the setter must hand in
     * an ArrayList; each element is one bus with its way-back flag.
     */
    private ArrayList<BusTicketBean> listData;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getRouteOrigin() {
        return routeOrigin;
    }

    public void setRouteOrigin(String routeOrigin) {
        this.routeOrigin = routeOrigin;
    }

    public String getOriginParkAddress() {
        return originParkAddress;
    }

    public void setOriginParkAddress(String originParkAddress) {
        this.originParkAddress = originParkAddress;
    }

    public String getRouteDestination() {
        return routeDestination;
    }

    public void setRouteDestination(String routeDestination) {
        this.routeDestination = routeDestination;
    }

    public String getDestinationParkAddress() {
        return destinationParkAddress;
    }

    public void setDestinationParkAddress(String destinationParkAddress) {
        this.destinationParkAddress = destinationParkAddress;
    }

    public String getOrderYear() {
        return orderYear;
    }

    public void setOrderYear(String orderYear) {
        this.orderYear = orderYear;
    }

    public String getOrderMonth() {
        return orderMonth;
    }

    public void setOrderMonth(String orderMonth) {
        this.orderMonth = orderMonth;
    }

    /**
     * Returns the stored list itself, not a copy, so a change a caller makes to it shows in this
     * response; it is null until setListData is called.
     */
    public ArrayList<BusTicketBean> getListData() {
        return listData;
    }

    public void setListData(ArrayList<BusTicketBean> listData) {
        this.listData = listData;
    }
}
