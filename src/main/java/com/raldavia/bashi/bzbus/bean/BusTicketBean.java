package com.raldavia.bashi.bzbus.bean;

/**
 * One bus of an e-ticket (BusTicketResponse.listData): its number, and whether it is the way back.
 */
public class BusTicketBean {
    private boolean gb;
    private String carNo;

    public boolean isGb() {
        return gb;
    }

    public void setGb(boolean gb) {
        this.gb = gb;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }
}
