/*
 * Wraps the discovery comment list reply: status and message come from BaseResponse and listData
 * holds one CommentList per comment, each just four text fields read through getters.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

/**
 * 发现的评论列表（GetDiscoveryCommentList）：listData 为评论。
 */
public class CommentListResponse extends BaseResponse {

    /**
     * Null until setListData runs, so a null list and an empty list need separate handling by the
     * reader.
     */
    private ArrayList<CommentList> listData;

    public ArrayList<CommentList> getListData() {
        return listData;
    }

    public void setListData(ArrayList<CommentList> listData) {
        this.listData = listData;
    }

    /**
     * Does not implement Serializable, so an entry cannot be put into an Intent as a Serializable
     * extra.
     */
    public static class CommentList {
        private String AvatarImg;
        private String NickName;
        private String CommentContent;
        /**
         * The comment time stays as the received text and is not parsed here.
         */
        private String CommentTime;

        public String getAvatarImg() {
            return AvatarImg;
        }

        public void setAvatarImg(String avatarImg) {
            AvatarImg = avatarImg;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getCommentContent() {
            return CommentContent;
        }

        public void setCommentContent(String commentContent) {
            CommentContent = commentContent;
        }

        public String getCommentTime() {
            return CommentTime;
        }

        public void setCommentTime(String commentTime) {
            CommentTime = commentTime;
        }
    }
}
