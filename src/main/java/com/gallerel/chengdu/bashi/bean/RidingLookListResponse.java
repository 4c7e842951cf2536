/*
 * Wraps the riding-look list replies: listData holds InteractiveBean entries, and this one entry
 * type serves articles, songs and drawings, told apart by MarkID. The class does not check that
 * the name field matching MarkID is set, so readers choose among MusicName, DrawName or Title
 * themselves.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 骑行看列表（GetContentInfoList、GetMusicRecords、GetDrawRecords）：listData 为内容条目。
 */
public class RidingLookListResponse extends BaseResponse {

    /**
     * Null until setListData runs.
     */
    private ArrayList<InteractiveBean> listData;

    public ArrayList<InteractiveBean> getListData() {
        return listData;
    }

    public void setListData(ArrayList<InteractiveBean> listData) {
        this.listData = listData;
    }

    /**
     * 一条内容。MarkID 1 为听歌，2 为画，其余为文章；Id 是记录列表里的编号，ContentID 是内容编号。
     * Serializable: it goes to the article screens as the "interactive" extra.
     */
    public static class InteractiveBean implements Serializable {
        /**
         * Keep Id and ContentID apart: Id 12 with ContentID 305 means record 12 of the list refers
         * to content 305.
         */
        private int Id;
        private int ContentID;
        /**
         * Any MarkID other than 1 or 2 counts as an article, including 0 when the field was never
         * set.
         */
        private int MarkID;
        /**
         * ModuleTypeID and IsStatistic are stored as ints and not interpreted by this class.
         */
        private int ModuleTypeID;
        private int IsStatistic;
        /**
         * ClickCount is an int, while CommentNum, PraiseCount and ShareCount below are strings;
         * appending 1 to "9" as text gives "91", so parse those first.
         */
        private int ClickCount;
        private String MusicName;
        private String DrawName;
        private String Title;
        /**
         * Tag name text; MarkID, not this text, is what separates the kinds of entry.
         */
        private String MarkName;
        private String Content;
        /**
         * Url and CoverImg are address text passed on unchanged.
         */
        private String Url;
        private String CoverImg;
        /**
         * Color as the received text; it is neither parsed nor validated here.
         */
        private String ColorValue;
        /**
         * The counters are kept as text; Integer.parseInt throws on null or non-numeric values, so
         * guard a missing count before parsing.
         */
        private String CommentNum;
        private String PraiseCount;
        private String ShareCount;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getContentID() {
            return ContentID;
        }

        public void setContentID(int contentID) {
            ContentID = contentID;
        }

        public int getMarkID() {
            return MarkID;
        }

        public void setMarkID(int markID) {
            MarkID = markID;
        }

        public int getModuleTypeID() {
            return ModuleTypeID;
        }

        public void setModuleTypeID(int moduleTypeID) {
            ModuleTypeID = moduleTypeID;
        }

        public int getIsStatistic() {
            return IsStatistic;
        }

        public void setIsStatistic(int isStatistic) {
            IsStatistic = isStatistic;
        }

        public int getClickCount() {
            return ClickCount;
        }

        public void setClickCount(int clickCount) {
            ClickCount = clickCount;
        }

        public String getMusicName() {
            return MusicName;
        }

        public void setMusicName(String musicName) {
            MusicName = musicName;
        }

        public String getDrawName() {
            return DrawName;
        }

        public void setDrawName(String drawName) {
            DrawName = drawName;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getMarkName() {
            return MarkName;
        }

        public void setMarkName(String markName) {
            MarkName = markName;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getCoverImg() {
            return CoverImg;
        }

        public void setCoverImg(String coverImg) {
            CoverImg = coverImg;
        }

        public String getColorValue() {
            return ColorValue;
        }

        public void setColorValue(String colorValue) {
            ColorValue = colorValue;
        }

        public String getCommentNum() {
            return CommentNum;
        }

        public void setCommentNum(String commentNum) {
            CommentNum = commentNum;
        }

        public String getPraiseCount() {
            return PraiseCount;
        }

        public void setPraiseCount(String praiseCount) {
            PraiseCount = praiseCount;
        }

        public String getShareCount() {
            return ShareCount;
        }

        public void setShareCount(String shareCount) {
            ShareCount = shareCount;
        }
    }
}
