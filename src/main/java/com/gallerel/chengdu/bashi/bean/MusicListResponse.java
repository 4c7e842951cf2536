/*
 * Wraps the single-listen reply: list holds MusicList entries, each mixing track data (name,
 * author, image and audio addresses) with a linked article's title, content and counters. LinkType
 * decides whether LinkUrl or NewsID is the link target. None of these types implements
 * Serializable.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

/**
 * 一听（GetMusicList）：list 为曲目，页面只用第一首。LinkType "1" 链到本地文章（NewsID），"2" 链到站外。
 */
public class MusicListResponse extends BaseResponse {

    /**
     * Null until setList runs, so reading the first track needs both a null check and an empty
     * check.
     */
    private ArrayList<MusicList> list;

    public ArrayList<MusicList> getList() {
        return list;
    }

    public void setList(ArrayList<MusicList> list) {
        this.list = list;
    }

    public static class MusicList {
        private String MusicName;
        private String MusicAuthor;
        /**
         * A separate count from CommentNum below; both are ints and nothing here keeps them equal.
         */
        private int MusicCommentNums;
        private String ImageUrl;
        /**
         * The audio address is text passed on unchanged.
         */
        private String MusicUrl;
        /**
         * Kept even when LinkType is "1"; nothing here clears it for in-app links.
         */
        private String LinkUrl;
        /**
         * A String, so test it with "1".equals(LinkType) rather than ==, which compares
         * references.
         */
        private String LinkType;
        /**
         * An int, so an unset article id reads as 0.
         */
        private int NewsID;
        private String Title;
        private String Content;
        /**
         * The counters are ints here, while the riding-look list keeps its counters as text.
         */
        private int CommentNum;
        private int PraiseCount;
        private int ClickCount;
        /**
         * Like the other counters, it is only stored and never updated by this class.
         */
        private int ShareCount;

        public String getMusicName() {
            return MusicName;
        }

        public void setMusicName(String musicName) {
            MusicName = musicName;
        }

        public String getMusicAuthor() {
            return MusicAuthor;
        }

        public void setMusicAuthor(String musicAuthor) {
            MusicAuthor = musicAuthor;
        }

        public int getMusicCommentNums() {
            return MusicCommentNums;
        }

        public void setMusicCommentNums(int musicCommentNums) {
            MusicCommentNums = musicCommentNums;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        public String getMusicUrl() {
            return MusicUrl;
        }

        public void setMusicUrl(String musicUrl) {
            MusicUrl = musicUrl;
        }

        public String getLinkUrl() {
            return LinkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            LinkUrl = linkUrl;
        }

        public String getLinkType() {
            return LinkType;
        }

        public void setLinkType(String linkType) {
            LinkType = linkType;
        }

        public int getNewsID() {
            return NewsID;
        }

        public void setNewsID(int newsID) {
            NewsID = newsID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public int getCommentNum() {
            return CommentNum;
        }

        public void setCommentNum(int commentNum) {
            CommentNum = commentNum;
        }

        public int getPraiseCount() {
            return PraiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            PraiseCount = praiseCount;
        }

        public int getClickCount() {
            return ClickCount;
        }

        public void setClickCount(int clickCount) {
            ClickCount = clickCount;
        }

        public int getShareCount() {
            return ShareCount;
        }

        public void setShareCount(int shareCount) {
            ShareCount = shareCount;
        }
    }
}
