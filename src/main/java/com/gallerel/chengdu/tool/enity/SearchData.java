/*
 * Serializable value holder for one search hit, pairing a bus line and an int type with begin and
 * end station strings, each read and written through plain accessors that do no checking.
 */
package com.gallerel.chengdu.tool.enity;

import java.io.Serializable;

/**
 * All four fields take part in Java serialization, so renaming or retyping one changes the
 * serialized form.
 */
public class SearchData implements Serializable {
    private  String busline;

    public String getBusline() {
        return busline;
    }

    public void setBusline(String busline) {
        this.busline = busline;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBeginstation() {
        return beginstation;
    }

    public void setBeginstation(String beginstation) {
        this.beginstation = beginstation;
    }

    public String getEndstation() {
        return endstation;
    }

    public void setEndstation(String endstation) {
        this.endstation = endstation;
    }

    private int type;
    private String  beginstation;
    private String endstation;
}
