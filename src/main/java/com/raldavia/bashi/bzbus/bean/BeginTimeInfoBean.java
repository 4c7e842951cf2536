package com.raldavia.bashi.bzbus.bean;

import java.io.Serializable;

/**
 * One banner of the custom-bus home (BeginTimeInfoResponse.adData): image, title and the page it
 * opens. Serializable, sent to RecommandActivity under "active".
 */
public class BeginTimeInfoBean implements Serializable {
    private String title;
    private String imageUrl;
    private String detailUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
