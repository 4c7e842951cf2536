package com.raldavia.bashi.bzbus.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

/**
 * SubmitOrder's answer: the number of the order created, to be paid.
 */
public class BusBuyOrderResponse extends BaseResponse {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
