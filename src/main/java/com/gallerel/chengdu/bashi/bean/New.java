/*
 * Serializable news item with counts for shares, comments and praise, text fields, a type code, an
 * id, a free-form extension object and a page type. The nested pageType enum labels which listing
 * the item belongs to.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class New implements Serializable {
    /**
     * A fixed serialVersionUID lets instances serialized by one build be read by another, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = -3560289199280665885L;
    private int shareCount;//分享数
    private int commentNum;//评论数
    private String content;
    private String coverimg;//封面图
    private String title;
    private String url;
    private int infoType;//新闻类型     0.普通新闻     1.图片新闻     2.视频新闻
    private int infoID;//新闻ID
    private int praiseCount;//赞数
    /**
     * Declared as Object, so default Java serialization only succeeds if the runtime object put
     * here is itself Serializable; otherwise writing a New throws NotSerializableException.
     */
    private Object ExtensionData;//实体 通用对象属性  通过此属性接收不同对象 根据new_type 区分
    /**
     * The field shares its name with the enum type; Java keeps type and variable names apart, so
     * this compiles.
     */
    private pageType pageType;

    public Object getExtensionData() {
        return ExtensionData;
    }

    public void setExtensionData(Object extensionData) {
        ExtensionData = extensionData;
    }

    /**
     * The accessor is named Commentnum while the field is commentNum, so bean-style tools see the
     * property commentnum.
     */
    public int getCommentnum() {
        return commentNum;
    }

    public void setCommentnum(int commentnum) {
        this.commentNum = commentnum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getInfoID() {
        return infoID;
    }

    public void setInfoID(int infoID) {
        this.infoID = infoID;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * Static accessor for the serialization id.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Nested enums are implicitly static, and Java serializes an enum by its constant name, so
     * renaming a constant breaks reading older serialized data.
     */
    public enum pageType {
        BzBusNew, CameraLife, NetWorkFlow, TianFuTlow, Bus, BusHotline;
    }

    public pageType getPageType() {
        return pageType;
    }

    public void setPageType(pageType pageType) {
        this.pageType = pageType;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
}
