/*
 * Adds to BaseResponse a list of BusLineRealInfo entries that starts empty and can be swapped
 * whole through setListData.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;

public class BusLineRealInfoResponse extends BaseResponse {
   ArrayList<BusLineRealInfo> listData=new ArrayList<BusLineRealInfo>();

    public ArrayList<BusLineRealInfo> getListData() {
        return listData;
    }

    public void setListData(ArrayList<BusLineRealInfo> listData) {
        this.listData = listData;
    }
}
