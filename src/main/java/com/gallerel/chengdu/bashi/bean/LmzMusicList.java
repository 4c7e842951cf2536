/*
 * BaseResponse extended with a single list of Track items.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class LmzMusicList extends BaseResponse {
    /**
     * Package-private field, so classes in the same package can read it directly as well as
     * through the accessors.
     */
    ArrayList<Track> listData;

    public ArrayList<Track> getListData() {
        return listData;
    }

    public void setListData(ArrayList<Track> listData) {
        this.listData = listData;
    }
}
