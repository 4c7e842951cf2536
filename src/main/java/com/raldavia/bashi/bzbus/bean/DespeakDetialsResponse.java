/*
 * BaseResponse carrying a listData list of DespeakDetialsBean and a detailUrl string.
 */
package com.raldavia.bashi.bzbus.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;

public class DespeakDetialsResponse extends BaseResponse {
    private ArrayList<DespeakDetialsBean> listData;
    /**
     * Null until set; stored and returned as is.
     */
    private String detailUrl;

    public ArrayList<DespeakDetialsBean> getListData() {
        return listData;
    }

    public void setListData(ArrayList<DespeakDetialsBean> listData) {
        this.listData = listData;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
