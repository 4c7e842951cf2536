/*
 * Serializable record of one route search: start and end address text plus the latitude and
 * longitude of each as doubles.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * renaming a member makes records serialized earlier fail to load with InvalidClassException.
 */
public class BusSearchHistoryRecordBean implements Serializable {
    private String startAddres;
    private String endAddres;
    /**
     * Primitive doubles default to 0.0, so a record whose coordinates were never set points at
     * latitude 0, longitude 0 instead of reading as missing.
     */
    private double startLatitude;
    private double startLontitude;
    private double endLatitude;
    private double endLontitude;

    public String getStartAddres() {
        return startAddres;
    }

    public void setStartAddres(String startAddres) {
        this.startAddres = startAddres;
    }

    public String getEndAddres() {
        return endAddres;
    }

    public void setEndAddres(String endAddres) {
        this.endAddres = endAddres;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLontitude() {
        return startLontitude;
    }

    public void setStartLontitude(double startLontitude) {
        this.startLontitude = startLontitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLontitude() {
        return endLontitude;
    }

    public void setEndLontitude(double endLontitude) {
        this.endLontitude = endLontitude;
    }


}
