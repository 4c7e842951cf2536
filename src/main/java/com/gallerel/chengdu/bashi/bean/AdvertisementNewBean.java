/*
 * Plain get/set holder for one start-up advert with no logic of its own, so every field keeps
 * whatever the caller or parser set, with 0 and null as defaults.
 */
package com.gallerel.chengdu.bashi.bean;

/**
 * 启动广告（表 advertise_tb，以及 AdvertisementNewResponse.listAdvert 的一项）。
 * templetType 1 opens linkUrl inside the app; playSecs is the display time in seconds;
 * lastIsShow is 1 for the advert shown last; imgMD5 is the image file's MD5.
 */
public class AdvertisementNewBean {

    private String imgUrl;
    private String linkUrl;
    /**
     * Ints default to 0 when unset, so an advert with no type set does not take the in-app path of
     * 1.
     */
    private int templetType;
    /**
     * Also 0 when unset, which gives a zero-second display.
     */
    private int playSecs;
    /**
     * A numeric id, separate from imgUrl.
     */
    private int imgId;
    private int lastIsShow;
    private String imgMD5;
    private String linkTitle;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getTempletType() {
        return templetType;
    }

    public void setTempletType(int templetType) {
        this.templetType = templetType;
    }

    public int getPlaySecs() {
        return playSecs;
    }

    public void setPlaySecs(int playSecs) {
        this.playSecs = playSecs;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getLastIsShow() {
        return lastIsShow;
    }

    public void setLastIsShow(int lastIsShow) {
        this.lastIsShow = lastIsShow;
    }

    public String getImgMD5() {
        return imgMD5;
    }

    public void setImgMD5(String imgMD5) {
        this.imgMD5 = imgMD5;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }
}
