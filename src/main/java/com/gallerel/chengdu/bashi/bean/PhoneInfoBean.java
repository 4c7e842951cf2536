/*
 * Holds a display height and width as ints, both 0 until set; nothing here fills or checks them.
 */
package com.gallerel.chengdu.bashi.bean;

public class PhoneInfoBean {

    private int disHeight;
    private int disWidth;

    public int getDisHeight() {
        return disHeight;
    }

    public void setDisHeight(int disHeight) {
        this.disHeight = disHeight;
    }

    public int getDisWidth() {
        return disWidth;
    }

    public void setDisWidth(int disWidth) {
        this.disWidth = disWidth;
    }
}
