/*
 * Praise response with its own status, result text, a boolean praise flag, an int exit flag, and
 * two counts kept as Strings. It does not extend BaseResponse.
 */
package com.gallerel.chengdu.bashi.bean;

public class PariseResponse {
    private int status;
    private String resultdes;
    private boolean hasPraised;//0=没点赞，1=点过赞
    /**
     * Primitive int, so it is 0 when unset; nothing here gives meaning to other values.
     */
    private int isExit;
    /**
     * praiseCount and count are separate String fields; neither is derived from the other.
     */
    private String praiseCount;
    private String count;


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

    /**
     * Uses the get prefix rather than is for a boolean, so bean tools that expect isHasPraised
     * will not find this property.
     */
    public boolean getHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(boolean hasPraised) {
        this.hasPraised = hasPraised;
    }

    public int getIsExit() {
        return isExit;
    }

    public void setIsExit(int isExit) {
        this.isExit = isExit;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
