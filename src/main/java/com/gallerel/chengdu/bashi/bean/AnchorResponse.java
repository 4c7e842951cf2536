/*
 * Response holding a list of Anchor objects.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class AnchorResponse extends BaseResponse {
    /**
     * Has no access modifier, so classes in this package can read or replace the list without the
     * accessors.
     */
    ArrayList<Anchor> listData;

    public ArrayList<Anchor> getListData() {
        return listData;
    }

    public void setListData(ArrayList<Anchor> listData) {
        this.listData = listData;
    }
}
