/*
 * Serializable card balance result: remaining money and dates as strings, plus a list of
 * TimesBalanceBean entries, each with a date, a remaining count and a month.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CardBalanceResponse extends BaseResponse implements Serializable {
    /**
     * Kept as text; arithmetic needs parsing first, which fails on null or non-numeric values.
     */
    private String remainMoney;

    private String remainDate;
    private String startTime;
    private ArrayList<TimesBalanceBean> timesBalance;

    public String getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(String remainMoney) {
        this.remainMoney = remainMoney;
    }

    public String getRemainDate() {
        return remainDate;
    }

    public void setRemainDate(String remainDate) {
        this.remainDate = remainDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public ArrayList<TimesBalanceBean> getTimesBalance() {
        return timesBalance;
    }

    public void setTimesBalance(ArrayList<TimesBalanceBean> timesBalance) {
        this.timesBalance = timesBalance;
    }

    /**
     * Non-static inner class. Serializing one also writes its enclosing CardBalanceResponse, which
     * is Serializable too, so the whole response travels with each entry.
     */
    public class TimesBalanceBean implements Serializable {
        public String lastedDate;
        public int remainTimes;
        public int month;
    }
}
