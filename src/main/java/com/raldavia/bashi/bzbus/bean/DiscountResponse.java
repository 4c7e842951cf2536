/*
 * Discount reply that does not extend BaseResponse; it declares its own int status, a resultdes
 * message, runCycleInfo and discountPrice.
 */
package com.raldavia.bashi.bzbus.bean;

public class DiscountResponse {
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int status;
    private String resultdes;
    private String runCycleInfo;
    /**
     * Kept as a string; callers must parse it for arithmetic.
     */
    private String discountPrice;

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

    public String getRunCycleInfo() {
        return runCycleInfo;
    }

    public void setRunCycleInfo(String runCycleInfo) {
        this.runCycleInfo = runCycleInfo;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }
}
