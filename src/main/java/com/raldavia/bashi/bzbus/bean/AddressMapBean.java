/*
 * Serializable holder with five text fields and plain accessors that do no checks or parsing.
 */
package com.raldavia.bashi.bzbus.bean;

import java.io.Serializable;

/**
 * An address picked on the map (SelectHomeAddressActivity): district, street, street number and
 * the coordinates as text. Serializable, returned under "addressBean".
 */
public class AddressMapBean implements Serializable {
    /**
     * No constructor sets any field, so each one stays null until its setter runs.
     */
    private String areaAddr;
    private String streetAddr;
    private String addr;
    /**
     * The coordinates are kept as text, so any conversion to numbers, and any failure on a null or
     * malformed value, happens outside this class.
     */
    private String lo;
    private String la;

    public String getAreaAddr() {
        return areaAddr;
    }

    public void setAreaAddr(String areaAddr) {
        this.areaAddr = areaAddr;
    }

    public String getStreetAddr() {
        return streetAddr;
    }

    public void setStreetAddr(String streetAddr) {
        this.streetAddr = streetAddr;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLo() {
        return lo;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }

    public String getLa() {
        return la;
    }

    public void setLa(String la) {
        this.la = la;
    }
}
