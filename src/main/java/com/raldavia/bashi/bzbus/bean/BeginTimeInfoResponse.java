/*
 * Response that extends BaseResponse with int flags, two int counts and an adData list of
 * BeginTimeInfoBean, each exposed through a plain getter and setter pair.
 */
package com.raldavia.bashi.bzbus.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;

public class BeginTimeInfoResponse extends BaseResponse {
    /**
     * The flags and counts are primitive ints, so any value never set reads as 0.
     */
    private int isClickInTicket;
    private int isShakeByYY;
    private int isShakeByBuy;
    private int bespeakNum;
    private int orderNum;
    private int isBespeak;
    /**
     * Stays null until setAdData is called; the getter returns this same list object, not a copy.
     */
    private ArrayList<BeginTimeInfoBean> adData;

    public int getIsClickInTicket() {
        return isClickInTicket;
    }

    public void setIsClickInTicket(int isClickInTicket) {
        this.isClickInTicket = isClickInTicket;
    }

    public int getIsShakeByYY() {
        return isShakeByYY;
    }

    public void setIsShakeByYY(int isShakeByYY) {
        this.isShakeByYY = isShakeByYY;
    }

    public int getIsShakeByBuy() {
        return isShakeByBuy;
    }

    public void setIsShakeByBuy(int isShakeByBuy) {
        this.isShakeByBuy = isShakeByBuy;
    }

    public int getBespeakNum() {
        return bespeakNum;
    }

    public void setBespeakNum(int bespeakNum) {
        this.bespeakNum = bespeakNum;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getIsBespeak() {
        return isBespeak;
    }

    public void setIsBespeak(int isBespeak) {
        this.isBespeak = isBespeak;
    }

    public ArrayList<BeginTimeInfoBean> getAdData() {
        return adData;
    }

    public void setAdData(ArrayList<BeginTimeInfoBean> adData) {
        this.adData = adData;
    }
}
