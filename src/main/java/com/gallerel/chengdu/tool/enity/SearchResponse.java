/*
 * Response wrapper carrying an int status, a result description string and a list of SearchData
 * hits, with plain accessors and no logic of its own.
 */
package com.gallerel.chengdu.tool.enity;

import java.util.ArrayList;

public class SearchResponse {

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

    public ArrayList<SearchData> getList() {
        return list;
    }

    public void setList(ArrayList<SearchData> list) {
        this.list = list;
    }

    private int status;
    private String resultdes;

    /**
     * Stays null until setList is called; getList hands back this same list reference, so changes
     * made by a caller show up here.
     */
    private ArrayList<SearchData> list ;
}
