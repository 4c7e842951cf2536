/*
 * Wraps the nearby-station reply: stationList holds one ElectronNearStationBean per station, and
 * each station carries its own lineList of LineListBean entries. The outer class is Serializable
 * through BaseResponse and both nested types implement it, so a station together with its lines
 * can travel in an Intent.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附近站点接口（GetStationListByNearGps）的返回：站点列表，每个站点带经过它的线路。
 */
public class ElectronNearStationResponse extends BaseResponse {

    /**
     * Null until setStationList runs; the order of stations is kept exactly as set.
     */
    private ArrayList<ElectronNearStationBean> stationList;

    public ArrayList<ElectronNearStationBean> getStationList() {
        return stationList;
    }

    public void setStationList(ArrayList<ElectronNearStationBean> stationList) {
        this.stationList = stationList;
    }

    /**
     * One nearby station. stationType 1 is a bus stop, 2 a metro station. lat and lon are text
     * and are parsed as doubles by the callers; dis is the distance in metres.
     */
    public static class ElectronNearStationBean implements Serializable {

        private String station;
        /**
         * Distance kept as text; parse it before comparing, because as strings "900" sorts after
         * "1200".
         */
        private String dis;
        private int stationType;
        /**
         * The station number is text and is neither parsed nor checked here.
         */
        private String gpsNumber;
        /**
         * Both coordinates are strings, so Double.parseDouble on them throws NumberFormatException
         * for non-numeric text and NullPointerException when unset.
         */
        private String lat;
        private String lon;
        private ArrayList<LineListBean> lineList;

        public String getStation() {
            return station;
        }

        public void setStation(String station) {
            this.station = station;
        }

        public String getDis() {
            return dis;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }

        public int getStationType() {
            return stationType;
        }

        public void setStationType(int stationType) {
            this.stationType = stationType;
        }

        public String getGpsNumber() {
            return gpsNumber;
        }

        public void setGpsNumber(String gpsNumber) {
            this.gpsNumber = gpsNumber;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public ArrayList<LineListBean> getLineList() {
            return lineList;
        }

        public void setLineList(ArrayList<LineListBean> lineList) {
            this.lineList = lineList;
        }

        /**
         * 经过该站点的一条线路：busLine 为线路名，type 为线路方向（上行/下行）。
         */
        public static class LineListBean implements Serializable {
            /**
             * Public fields with no accessors, read and written directly by callers.
             */
            public String busLine;
            public int type;
        }
    }
}
