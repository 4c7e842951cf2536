/*
 * Adds to BusLineDetail one more stop, mCurrentBusLine, held apart from the inherited
 * currentStation.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

/**
 * 描述：我的收藏线路
 */
public class MyCollectionLines extends BusLineDetail {

    private BusLineDetail.BusLineObject mCurrentBusLine;

    public BusLineObject getmCurrentBusLine() {
        return mCurrentBusLine;
    }

    public void setmCurrentBusLine(BusLineObject mCurrentBusLine) {
        this.mCurrentBusLine = mCurrentBusLine;
    }
}
