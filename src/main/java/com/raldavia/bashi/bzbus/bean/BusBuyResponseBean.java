/*
 * Page of bus purchase entries: a BaseResponse carrying a page count, a listData list of
 * BusBuyBean and an isGb value.
 */
package com.raldavia.bashi.bzbus.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;

public class BusBuyResponseBean extends BaseResponse {
    /**
     * The page count is a String here, while BusOrderInfoResponse holds its own as an int.
     */
    private String pagecount;
    private ArrayList<BusBuyBean> listData;
    /**
     * A String, unlike the int isGb on each BusBuyBean.
     */
    private String isGb;

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public ArrayList<BusBuyBean> getListData() {
        return listData;
    }

    public void setListData(ArrayList<BusBuyBean> listData) {
        this.listData = listData;
    }

    public String getIsGb() {
        return isGb;
    }

    public void setIsGb(String isGb) {
        this.isGb = isGb;
    }
}
