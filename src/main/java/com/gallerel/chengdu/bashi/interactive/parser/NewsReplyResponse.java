/*
 * Reply list response: a status, a result description and the Reply items, all private behind
 * getters and setters. getListData returns the stored list itself, so a caller's changes show in
 * this object.
 */
package com.gallerel.chengdu.bashi.interactive.parser;

import com.gallerel.chengdu.bashi.interactive.model.Reply;

import java.util.ArrayList;

public class NewsReplyResponse {
    private int status;
    private String resultdes;
    private ArrayList<Reply> listData;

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

    public ArrayList<Reply> getListData() {
        return listData;
    }

    public void setListData(ArrayList<Reply> listData) {
        this.listData = listData;
    }
}
