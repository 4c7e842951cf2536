/*
 * Station exit response: a station name, an exit count and a list of exit beans.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class MetroLineDetailsMapExitResponse extends BaseResponse {

    public String StationName;
    /**
     * ExitCount is a separate value; nothing here ties it to the size of List.
     */
    public int ExitCount;
    /**
     * The field is named List; java.util.List is not imported here, so the name does not clash.
     */
    private ArrayList<MetroLineDetailsMapExitInfoBean> List;

    public ArrayList<MetroLineDetailsMapExitInfoBean> getList() {
        return List;
    }

    public void setList(ArrayList<MetroLineDetailsMapExitInfoBean> list) {
        List = list;
    }
}
