/*
 * Response that extends BaseResponse with int status flags, a detailUrl string and a listData list
 * of BusBuyDetailBean, each readable and writable through accessors.
 */
package com.raldavia.bashi.bzbus.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;

public class BusBuyDetailResponse extends BaseResponse {
    /**
     * All five flags are primitive ints and read 0 when never set.
     */
    private int hasOrder;
    private int isPay;
    private int isEffective;
    private int hasTicket;
    private int isPayAllLine;
    /**
     * A plain string; nothing here checks or parses it.
     */
    private String detailUrl;
    /**
     * Null until setListData is called; the getter hands back the stored list itself.
     */
    private ArrayList<BusBuyDetailBean> listData;

    public ArrayList<BusBuyDetailBean> getListData() {
        return listData;
    }

    public void setListData(ArrayList<BusBuyDetailBean> listData) {
        this.listData = listData;
    }

    public int getHasOrder() {
        return hasOrder;
    }

    public void setHasOrder(int hasOrder) {
        this.hasOrder = hasOrder;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getIsEffective() {
        return isEffective;
    }

    public void setIsEffective(int isEffective) {
        this.isEffective = isEffective;
    }

    public int getHasTicket() {
        return hasTicket;
    }

    public void setHasTicket(int hasTicket) {
        this.hasTicket = hasTicket;
    }

    public int getIsPayAllLine() {
        return isPayAllLine;
    }

    public void setIsPayAllLine(int isPayAllLine) {
        this.isPayAllLine = isPayAllLine;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
