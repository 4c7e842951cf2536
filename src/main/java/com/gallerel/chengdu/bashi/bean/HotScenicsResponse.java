/*
 * Holds a list of points of interest with a status code and message. Each DPiont has a name,
 * image, coordinates, sort key, category type, address and id. Like
 * ElectronLineDetailsPointsResponse, it declares status and resultdes itself instead of extending
 * BaseResponse.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class HotScenicsResponse {

    /**
     * Defaults to 0, so a missing status cannot be told apart from an explicit 0.
     */
    private int status;
    private String resultdes;
    private ArrayList<DPiont> listDPoint;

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

    public ArrayList<DPiont> getListDPoint() {
        return listDPoint;
    }

    public void setListDPoint(ArrayList<DPiont> listDPoint) {
        this.listDPoint = listDPoint;
    }

    /**
     * Static nested class, so points exist without a HotScenicsResponse and can be kept or sorted
     * on their own.
     */
    public static class DPiont {
        private String PName;// 景点名称
        private String ImgUrl;// 景点图片
        /**
         * Primitive doubles default to 0.0, so an unset point sits at longitude 0, latitude 0
         * instead of reading as absent.
         */
        private double PLongi;// 景点经度
        private double Plati;// 景点纬度
        /**
         * Sort is a String, so ordering by it compares text: "10" sorts before "9" unless it is
         * parsed to a number first.
         */
        private String Sort;// 排序因子
        private String CName;
        private String CUrl;
        /**
         * Defaults to 0 when never set, a value outside the categories listed beside it.
         */
        private int Type;  //点的类别:1年龄层景区,2,住宿,3,餐饮,4,折扣
        private String DAddr;
        private String PointID;

        public String getPName() {
            return PName;
        }

        public void setPName(String PName) {
            this.PName = PName;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public double getPLongi() {
            return PLongi;
        }

        public void setPLongi(double PLongi) {
            this.PLongi = PLongi;
        }

        public double getPlati() {
            return Plati;
        }

        public void setPlati(double Plati) {
            this.Plati = Plati;
        }

        public String getSort() {
            return Sort;
        }

        public void setSort(String Sort) {
            this.Sort = Sort;
        }

        public String getCName() {
            return CName;
        }

        public void setCName(String CName) {
            this.CName = CName;
        }

        public String getCUrl() {
            return CUrl;
        }

        public void setCUrl(String CUrl) {
            this.CUrl = CUrl;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public String getDAddr() {
            return DAddr;
        }

        public void setDAddr(String DAddr) {
            this.DAddr = DAddr;
        }

        public String getPointID() {
            return PointID;
        }

        public void setPointID(String pointID) {
            PointID = pointID;
        }
    }
}
