/*
 * Carries airport bus lines together with a list of info text. Each AriportLineBean holds a
 * schedule, a price string and a StationList of AriportLineStationBean entries.
 */
package com.gallerel.chengdu.bashi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class AirportLineResponse extends BaseResponse {

    /**
     * Null until set; getLineList returns this same list, so edits made through it change this
     * response.
     */
    private ArrayList<AriportLineBean> LineList;
    private ArrayList<AirportLineInfoBean> InfoList;

    public ArrayList<AriportLineBean> getLineList() {
        return LineList;
    }

    public void setLineList(ArrayList<AriportLineBean> lineList) {
        LineList = lineList;
    }

    public ArrayList<AirportLineInfoBean> getInfoList() {
        return InfoList;
    }

    public void setInfoList(ArrayList<AirportLineInfoBean> infoList) {
        InfoList = infoList;
    }

    /**
     * Non-static inner class: each instance keeps a hidden reference to its AirportLineResponse,
     * and Java serialization of it also tries to write that outer object.
     */
    public class AriportLineBean implements Serializable, Parcelable {
        public String BusNumbern;
        public int LineType;
        public int DisPlayNumber;
        public String BeginTime;
        public String EndTime;
        public String Price;
        public ArrayList<AriportLineStationBean> StationList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }
}
