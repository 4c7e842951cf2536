/*
 * Holds a reply's status code with two message fields: msg for the newer interfaces and resultdes
 * for the older one. status is an int, so a reply that never sets it leaves 0.
 */
package com.gallerel.chengdu.bashi.bean;

/**
 * 上车提醒等接口的返回状态：status 为 101 表示成功，msg 为失败时的提示。
 */
public class Status {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** 旧版接口（BusService）的失败提示。 */
    private String resultdes;

    public String getResultdes() {
        return resultdes;
    }

    public void setResultdes(String resultdes) {
        this.resultdes = resultdes;
    }
}
