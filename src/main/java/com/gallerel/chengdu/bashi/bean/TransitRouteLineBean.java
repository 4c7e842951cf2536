/*
 * Carries one transit plan (its title, totals and legs) in a form that can travel in an Intent.
 * time is in minutes while each leg's duration is in seconds, so 25 minutes here is 1500 in leg
 * units.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条公交换乘方案（由百度 TransitRouteLine 转换而来，经 Intent 传给结果页和方案详情页）
 */
public class TransitRouteLineBean implements Serializable {
    private String title;// 乘坐的线路名，以“→”连接
    private int time;// 总时间，分钟
    private int walkDistance;// 步行距离，米
    private int totalDistance;// 总距离，米
    /**
     * Position in the plan list the route came from, not an id of a bus line.
     */
    private int lineId;// 在百度返回的方案列表中的序号
    private int times;// 换乘次数
    /**
     * One element per walking, bus or metro leg; both the list and its elements are Serializable,
     * which the Intent transfer of this object needs.
     */
    private ArrayList<TransitStepBean> transitStepBeans;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(int walkDistance) {
        this.walkDistance = walkDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public ArrayList<TransitStepBean> getTransitStepBeans() {
        return transitStepBeans;
    }

    public void setTransitStepBeans(ArrayList<TransitStepBean> transitStepBeans) {
        this.transitStepBeans = transitStepBeans;
    }
}
