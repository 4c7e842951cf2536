/*
 * Serializable pair of a bus card number and a long search time. Nothing here fixes the time's
 * unit or checks the number.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class BusCardBean implements Serializable {
    private String busCardNo;
    private long searchTime;

    public String getBusCardNo() {
        return busCardNo;
    }

    public void setBusCardNo(String busCardNo) {
        this.busCardNo = busCardNo;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
