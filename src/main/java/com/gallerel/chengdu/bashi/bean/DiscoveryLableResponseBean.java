/*
 * Wraps the tag list reply for the riding-look content: each Lable pairs an int Id with a MarkName
 * text, read through plain accessors.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

/**
 * 骑行看的标签（GetMarkList）：listData 为标签。
 */
public class DiscoveryLableResponseBean extends BaseResponse {

    private ArrayList<Lable> listData;

    public ArrayList<Lable> getListData() {
        return listData;
    }

    public void setListData(ArrayList<Lable> listData) {
        this.listData = listData;
    }

    public static class Lable {
        /**
         * An int, so it reads 0 until setId runs.
         */
        private int Id;
        private String MarkName;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getMarkName() {
            return MarkName;
        }

        public void setMarkName(String markName) {
            MarkName = markName;
        }
    }
}
