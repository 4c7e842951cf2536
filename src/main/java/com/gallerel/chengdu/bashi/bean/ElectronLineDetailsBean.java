/*
 * Serializable detail of one bus line: start and end stations and times, type and status codes, a
 * station list and a change notice. The station and notice classes are inner classes, so each
 * instance keeps a link to this object.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.List;

public class ElectronLineDetailsBean extends BaseResponse implements Serializable {
    private String beginstation;
    private String endstation;
    private String begintime;
    private String endtime;
    private int linetype;
    /**
     * Ints default to 0, so a response that never sets these reads as the 0 meaning of the codes
     * noted beside them.
     */
    private int isFaved;//0表示没有添加，1表示添加，3表达非会员
    private int isRuntime;//1 运营线 0 非运营线
    /**
     * getList returns this same list, so edits made through it change the bean.
     */
    private List<ElectronStationListBean> list;
    /**
     * Null until set; callers reading its title or content must check for null first.
     */
    private ChangeNoticeBean changeNotice;

    public String getBeginstation() {
        return beginstation;
    }

    public void setBeginstation(String beginstation) {
        this.beginstation = beginstation;
    }

    public String getEndstation() {
        return endstation;
    }

    public void setEndstation(String endstation) {
        this.endstation = endstation;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getIsFaved() {
        return isFaved;
    }

    public void setIsFaved(int isFaved) {
        this.isFaved = isFaved;
    }

    public int getLinetype() {
        return linetype;
    }

    public void setLinetype(int linetype) {
        this.linetype = linetype;
    }

    public int getIsRuntime() {
        return isRuntime;
    }

    public void setIsRuntime(int isRuntime) {
        this.isRuntime = isRuntime;
    }

    public List<ElectronStationListBean> getList() {
        return list;
    }

    public void setList(List<ElectronStationListBean> list) {
        this.list = list;
    }

    public ChangeNoticeBean getChangeNotice() {
        return changeNotice;
    }

    public void setChangeNotice(ChangeNoticeBean changeNotice) {
        this.changeNotice = changeNotice;
    }

    /**
     * Non-static and Serializable, so writing one out also writes the enclosing
     * ElectronLineDetailsBean with its full station list.
     */
    public class ChangeNoticeBean implements Serializable  {
        public String title;
        public String content;
        public String url;
        public String coverImg;
        public int contentID;
        //评论数
        public int commentNum;
        public int clickCount;
        public int shareCount;
        public int praiseCount;
    }


    /**
     * A station's lat and lon are strings and need parsing before numeric use.
     */
    public class ElectronStationListBean implements Serializable  {
        public String station;
        public String gpsnumber;
        public String lat;
        public String lon;
        public String MetroLine;//地铁线路
        public int LastBus;
        public int inStation;
        public int outStation;
        /**
         * Plain booleans that start false and are never set by this class, so their state lasts
         * only as long as the same object is reused.
         */
        public boolean isChangeInStationBusIcon;//标记 进站车辆标签  刷新是避免再次闪动
        public boolean isChangeOutStationBusIcon;//标记 出站车辆标签  刷新是避免再次闪动
    }

}
