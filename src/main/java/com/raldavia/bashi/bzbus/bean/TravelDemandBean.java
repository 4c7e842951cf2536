/*
 * Holds one intercity travel-intent record as sixteen plain String fields, each with a getter and
 * setter and no other logic. The addresses, the two coordinate pairs, the two times and the
 * contact details are all stored as text without parsing or validation, so any format checks must
 * happen where the values are set or read. Every field starts null.
 */
package com.raldavia.bashi.bzbus.bean;

/**
 * 城际行车意向
 */
public class TravelDemandBean {
    /**
     * The living address is split into three text levels, liveAreaAddr, liveStreetAddr and
     * liveAddr, and the setters keep them independent, so changing one never clears or rebuilds
     * the others.
     */
    private String liveAreaAddr;
    private String liveStreetAddr;
    private String liveAddr;//现居住详细地址
    /**
     * The office address mirrors the living address in the same three independent fields.
     */
    private String officeAreaAddr;
    private String officeStreetAddr;
    private String officeAddr;//现工作单位地址
    /**
     * liveLo and liveLa together form the living-place coordinate named in the comment. As strings
     * they accept any text, including values a numeric parse would reject.
     */
    private String liveLo;//居住点坐标
    private String liveLa;
    private String officeLo;//工作单位坐标
    private String officeLa;
    /**
     * leaveTime and offTime are free text with no enforced format or order, so nothing here checks
     * that one comes before the other.
     */
    private String leaveTime;
    private String offTime;
    private String contact;//联系方式
    private String imei;//IMEI
    private String outWayNo;//意向班次
    private String lineSug;

    public String getLiveAreaAddr() {
        return liveAreaAddr;
    }

    public void setLiveAreaAddr(String liveAreaAddr) {
        this.liveAreaAddr = liveAreaAddr;
    }

    public String getLiveStreetAddr() {
        return liveStreetAddr;
    }

    public void setLiveStreetAddr(String liveStreetAddr) {
        this.liveStreetAddr = liveStreetAddr;
    }


    public String getLiveAddr() {
        return liveAddr;
    }

    public void setLiveAddr(String liveAddr) {
        this.liveAddr = liveAddr;
    }

    public String getOfficeAreaAddr() {
        return officeAreaAddr;
    }

    public void setOfficeAreaAddr(String officeAreaAddr) {
        this.officeAreaAddr = officeAreaAddr;
    }

    public String getOfficeStreetAddr() {
        return officeStreetAddr;
    }

    public void setOfficeStreetAddr(String officeStreetAddr) {
        this.officeStreetAddr = officeStreetAddr;
    }

    public String getOfficeAddr() {
        return officeAddr;
    }

    public void setOfficeAddr(String officeAddr) {
        this.officeAddr = officeAddr;
    }

    public String getLiveLo() {
        return liveLo;
    }

    public void setLiveLo(String liveLo) {
        this.liveLo = liveLo;
    }

    public String getLiveLa() {
        return liveLa;
    }

    public void setLiveLa(String liveLa) {
        this.liveLa = liveLa;
    }

    public String getOfficeLo() {
        return officeLo;
    }

    public void setOfficeLo(String officeLo) {
        this.officeLo = officeLo;
    }

    public String getOfficeLa() {
        return officeLa;
    }

    public void setOfficeLa(String officeLa) {
        this.officeLa = officeLa;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOutWayNo() {
        return outWayNo;
    }

    public void setOutWayNo(String outWayNo) {
        this.outWayNo = outWayNo;
    }

    public String getLineSug() {
        return lineSug;
    }

    public void setLineSug(String lineSug) {
        this.lineSug = lineSug;
    }
}
