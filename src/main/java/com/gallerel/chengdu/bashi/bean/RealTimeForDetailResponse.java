package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

/**
 * 线路实时详情接口（GetRealTimeForDetail）的返回。
 * number is the stop count of the nearest bus to the waiting station (-1 = not measured). extcode:
 * 1 waiting to depart, 2 finished for the day, 3 at the stop, 4 on the way (number stops), 5 no
 * data. dis is the distance text, busfreq the departure interval in minutes, crowded 1/2/3.
 */
public class RealTimeForDetailResponse extends BaseResponse {

    private int number;
    private int extcode;
    private String dis;
    private int busfreq;
    private int crowded;
    private ArrayList<RealTimeStationDetail> list;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getExtcode() {
        return extcode;
    }

    public void setExtcode(int extcode) {
        this.extcode = extcode;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public int getBusfreq() {
        return busfreq;
    }

    public void setBusfreq(int busfreq) {
        this.busfreq = busfreq;
    }

    public int getCrowded() {
        return crowded;
    }

    public void setCrowded(int crowded) {
        this.crowded = crowded;
    }

    public ArrayList<RealTimeStationDetail> getList() {
        return list;
    }

    public void setList(ArrayList<RealTimeStationDetail> list) {
        this.list = list;
    }

    /**
     * Buses at one station: station is the station's gps number, in / out the number of buses
     * arriving at / leaving it, LastBus 1 when one of them is the last bus of the day.
     */
    public static class RealTimeStationDetail {

        private String station;
        private int in;
        private int out;
        private int LastBus;

        public String getStation() {
            return station;
        }

        public void setStation(String station) {
            this.station = station;
        }

        public int getIn() {
            return in;
        }

        public void setIn(int in) {
            this.in = in;
        }

        public int getOut() {
            return out;
        }

        public void setOut(int out) {
            this.out = out;
        }

        public int getLastBus() {
            return LastBus;
        }

        public void setLastBus(int lastBus) {
            LastBus = lastBus;
        }
    }
}
