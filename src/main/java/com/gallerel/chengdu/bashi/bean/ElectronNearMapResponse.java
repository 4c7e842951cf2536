/*
 * Holds a list of nearby stations, each with a GPS number, a name, coordinates as strings and a
 * lines string.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ElectronNearMapResponse extends BaseResponse {

    private ArrayList<ElectronNearMapStationBean> stationList;

    public ArrayList<ElectronNearMapStationBean> getStationList() {
        return stationList;
    }

    public void setStationList(ArrayList<ElectronNearMapStationBean> stationList) {
        this.stationList = stationList;
    }

    /**
     * Inner and Serializable, so serializing one also serializes the enclosing response, which
     * works only if that object is Serializable too.
     */
    public class ElectronNearMapStationBean implements Serializable  {

        public String gpsNumber;
        public String station;
        public String lat;
        public String lon;
        public String lines;//跟@gpsNumber配合，获取当前站点相关线路的数据
    }

}
