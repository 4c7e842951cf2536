/*
 * BaseResponse carrying an isBespeak flag, a page count and a listData list of BusOrderInfoBean.
 */
package com.raldavia.bashi.bzbus.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;

public class BusOrderInfoResponse extends BaseResponse {
    private int isBespeak;
    /**
     * An int here, unlike the String pagecount in BusBuyResponseBean; it reads 0 when unset.
     */
    private int pagecount;
    private ArrayList<BusOrderInfoBean> listData;

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public ArrayList<BusOrderInfoBean> getListData() {
        return listData;
    }

    public void setListData(ArrayList<BusOrderInfoBean> listData) {
        this.listData = listData;
    }

    public int getIsBespeak() {
        return isBespeak;
    }

    public void setIsBespeak(int isBespeak) {
        this.isBespeak = isBespeak;
    }
}
