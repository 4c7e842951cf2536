/*
 * Holds the share title, text and link read from a server reply; because it extends BaseResponse,
 * the same object also carries whatever fields BaseResponse declares.
 */
package com.gallerel.chengdu.bashi.bean;

/**
 * 分享转发的内容（GoService/getShareContent）：标题、文字和链接。
 */
public class SharePersonalCenterBean extends BaseResponse {

    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
