/*
 * One station exit: a numeric id, an exit name and a list of guide entries, each guide entry
 * having a title and an id. It is Serializable, and so is its inner guide class.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MetroLineDetailsMapExitInfoBean implements Serializable {

    /**
     * Public fields sit beside a private list that has accessors, so the exit id and name are read
     * directly.
     */
    public int SysID;
    public String ExitName;
    private ArrayList<ExitGuideInfoBean> DetailList;

    public ArrayList<ExitGuideInfoBean> getDetailList() {
        return DetailList;
    }

    public void setDetailList(ArrayList<ExitGuideInfoBean> detailList) {
        DetailList = detailList;
    }

    /**
     * Non-static inner class, so each guide entry keeps a reference to its enclosing exit bean.
     */
    public class ExitGuideInfoBean implements Serializable {

        public String DetailTitle;
        public int DetailID;

    }
}
