package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

/**
 * 更多车辆接口（GetMoreBus）的返回。extcode 3 或 4 时 list 为车辆列表；1 等待发车，2 已收班，5 暂无数据。
 */
public class MoreBusInfoResponse extends BaseResponse {

    private int extcode;
    private ArrayList<MoreBusBean> list;

    public int getExtcode() {
        return extcode;
    }

    public void setExtcode(int extcode) {
        this.extcode = extcode;
    }

    public ArrayList<MoreBusBean> getList() {
        return list;
    }

    public void setList(ArrayList<MoreBusBean> list) {
        this.list = list;
    }

    /**
     * One bus: busno its plate number, number the stops left to the waiting station (-1 = no
     * real-time data, 0 or less = at the stop), dis the distance text, lastBus 1 for the last bus.
     */
    public static class MoreBusBean {

        private String busno;
        private int number;
        private String dis;
        private int lastBus;

        public String getBusno() {
            return busno;
        }

        public void setBusno(String busno) {
            this.busno = busno;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getDis() {
            return dis;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }

        public int getLastBus() {
            return lastBus;
        }

        public void setLastBus(int lastBus) {
            this.lastBus = lastBus;
        }
    }
}
