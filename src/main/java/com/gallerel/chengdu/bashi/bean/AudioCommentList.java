/*
 * Response body for a list of audio comments. BaseResponse supplies the common fields, and
 * listData holds the comments, each an AudioComment with a nickname, text, creation time and
 * avatar image.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

/**
 * 音频评论列表（GetLmzMusicCommentList）
 */
public class AudioCommentList extends BaseResponse {

    /**
     * Null until set, so callers check it before iterating.
     */
    private ArrayList<AudioComment> listData;

    public ArrayList<AudioComment> getListData() {
        return listData;
    }

    public void setListData(ArrayList<AudioComment> listData) {
        this.listData = listData;
    }

    public static class AudioComment {
        /**
         * The fields start with capitals while the accessors use standard bean names.
         */
        private String NickName;
        private String CommentContent;
        /**
         * The creation time is kept as received text; nothing parses it here.
         */
        private String CreateTime;
        private String AvatarImg;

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

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getAvatarImg() {
            return AvatarImg;
        }

        public void setAvatarImg(String avatarImg) {
            AvatarImg = avatarImg;
        }
    }
}
