/*
 * Wraps one advertisement, AdInfo, which holds display settings and a list of images, each with a
 * URL and an MD5 string.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class AdvertisementResponse extends BaseResponse {
    private AdvertisementBean AdInfo;

    public AdvertisementBean getAdInfo() {
        return AdInfo;
    }

    public void setAdInfo(AdvertisementBean adInfo) {
        AdInfo = adInfo;
    }

    /**
     * This is a non-static inner class, so building one needs an enclosing AdvertisementResponse,
     * and an ImgInfoBean in turn needs an AdvertisementBean.
     */
    public class AdvertisementBean {
        public int TempletType;
        public String playSecs;
        public String linkUrl;
        public String linkTitle;
        public ArrayList<ImgInfoBean> imgList;

        public class ImgInfoBean {
            public String imgUrl;
            public String imgMD5;

        }
    }

}
