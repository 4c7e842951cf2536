package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：status 为 101 表示成功，resultdes 为返回的说明文字。
 * Serializable so that the subclasses that go through an Intent keep these two fields.
 */
public class BaseResponse implements Serializable {

    private int status;
    private String resultdes;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResultdes() {
        return resultdes;
    }

    public void setResultdes(String resultdes) {
        this.resultdes = resultdes;
    }
}
