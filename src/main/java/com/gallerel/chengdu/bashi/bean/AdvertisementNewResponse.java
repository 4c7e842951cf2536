/*
 * Holds a response with a list of advertisement entries and an addTime string, added to whatever
 * BaseResponse carries.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class AdvertisementNewResponse extends BaseResponse {
    /**
     * The getter returns this same list, so a caller that changes it changes what later reads see.
     */
    private ArrayList<AdvertisementNewBean> listAdvert;
    private String addTime;

    public ArrayList<AdvertisementNewBean> getListAdvert() {
        return listAdvert;
    }

    public void setListAdvert(ArrayList<AdvertisementNewBean> listAdvert) {
        this.listAdvert = listAdvert;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
