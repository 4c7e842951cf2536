/*
 * Result of a praise request: status, result description, praise count and isExit, stored with no
 * checks.
 */
package com.gallerel.chengdu.bashi.interactive.parser;

public class PraiseResponse {
    private int status;
    private String resultdes;
    private int praiseCount;
    /**
     * isExit is an int, not a boolean, so callers compare it against numbers; nothing here limits
     * its range.
     */
    private int isExit;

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

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getIsExit() {
        return isExit;
    }

    public void setIsExit(int isExit) {
        this.isExit = isExit;
    }
}
