/*
 * Pairs an outWayID with an outWayName as two unchecked strings with getters and setters, and both
 * stay null until set.
 */
package com.raldavia.bashi.bzbus.bean;

/**
 * 出行方式
 */
public class TripMode {
    private String outWayID;
    private String outWayName;

    public String getOutWayID() {
        return outWayID;
    }

    public void setOutWayID(String outWayID) {
        this.outWayID = outWayID;
    }

    public String getOutWayName() {
        return outWayName;
    }

    public void setOutWayName(String outWayName) {
        this.outWayName = outWayName;
    }
}
