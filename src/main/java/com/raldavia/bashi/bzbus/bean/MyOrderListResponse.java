/*
 * Carries one paged order-list reply: a page count plus four separate lists of MyOrderListBean,
 * each in its own field with a plain getter and setter. Nothing here creates a list, so every list
 * getter returns null until its setter runs, and callers must check for null before iterating.
 */
package com.raldavia.bashi.bzbus.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;

public class MyOrderListResponse extends BaseResponse {

	/**
	 * Defaults to 0 when never set, and nothing ties it to the sizes of the four lists.
	 */
	private int pagecount;
     private  ArrayList<MyOrderListBean> useingData;

     private  ArrayList<MyOrderListBean> usedData;

     private  ArrayList<MyOrderListBean> noUseData;

    private   ArrayList<MyOrderListBean>  refundData;

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public ArrayList<MyOrderListBean> getUseingData() {
        return useingData;
    }

    public void setUseingData(ArrayList<MyOrderListBean> useingData) {
        this.useingData = useingData;
    }

    public ArrayList<MyOrderListBean> getUsedData() {
        return usedData;
    }

    public void setUsedData(ArrayList<MyOrderListBean> usedData) {
        this.usedData = usedData;
    }

    public ArrayList<MyOrderListBean> getNoUseData() {
        return noUseData;
    }

    public void setNoUseData(ArrayList<MyOrderListBean> noUseData) {
        this.noUseData = noUseData;
    }

    public ArrayList<MyOrderListBean> getRefundData() {
        return refundData;
    }

    public void setRefundData(ArrayList<MyOrderListBean> refundData) {
        this.refundData = refundData;
    }
}
