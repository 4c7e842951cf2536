/*
 * Models a page of chat messages. listData groups ChatContent messages under a time string in
 * ChatContentParent, UserStatus carries the user's rating state, and UserShield is an int value.
 * All three nested classes are static, so they can be built and reused without a ChatMessageBody
 * instance. Every member is a plain field with accessors, and nothing here checks or derives
 * values.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class ChatMessageBody extends BaseResponse {
    /**
     * Defaults to 0 when never set, so an absent value reads the same as an explicit 0.
     */
    private int UserShield;
    /**
     * Null until set; callers must check it before reading Status or StatusStr.
     */
    private ChatUserStatus UserStatus;
    /**
     * getListData returns this same list, so adding a group through the getter changes this
     * response.
     */
    private ArrayList<ChatContentParent> listData;

    public int getUserShield() {
        return UserShield;
    }

    public void setUserShield(int userShield) {
        UserShield = userShield;
    }

    public ChatUserStatus getUserStatus() {
        return UserStatus;
    }

    public void setUserStatus(ChatUserStatus userStatus) {
        UserStatus = userStatus;
    }

    public ArrayList<ChatContentParent> getListData() {
        return listData;
    }

    public void setListData(ArrayList<ChatContentParent> listData) {
        this.listData = listData;
    }

    /**
     * Pairs one CreateTimeShow string with a MsgList of ChatContent. No code in this class builds
     * that grouping or keeps messages sorted.
     */
    public static class ChatContentParent {
        private String CreateTimeShow;
        private ArrayList<ChatContent> MsgList;

        /**
         * Not filled from any other field here; it stays 0 until setItemType is called,
         * independently of each message's own itemType.
         */
        private int itemType;

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getCreateTimeShow() {
            return CreateTimeShow;
        }

        public void setCreateTimeShow(String createTimeShow) {
            CreateTimeShow = createTimeShow;
        }

        public ArrayList<ChatContent> getMsgList() {
            return MsgList;
        }

        public void setMsgList(ArrayList<ChatContent> msgList) {
            MsgList = msgList;
        }
    }

    /**
     * A single message: sender and receiver names, avatars and ids, the message text, and int
     * direction, itemType and repeatSend values that all start at 0.
     */
    public static class ChatContent {
        private String ID;
        private String FromNickName;
        private String FromAvatarImg;//发送者头像url
        private String ToNickName;
        private String ToAvatarImg;//接收者头像url
        private String UidFrom;
        private String UidTo;
        private String Msginfo;
        /**
         * Stored independently of UidFrom and UidTo; setting one never updates the other.
         */
        private int direction;

        private int itemType;

        private int repeatSend;//当出现请求服务器无返回信息时重发，服务器返回单独处理

        public int getRepeatSend() {
            return repeatSend;
        }

        public void setRepeatSend(int repeatSend) {
            this.repeatSend = repeatSend;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getFromAvatarImg() {
            return FromAvatarImg;
        }

        public void setFromAvatarImg(String fromAvatarImg) {
            FromAvatarImg = fromAvatarImg;
        }

        public String getFromNickName() {
            return FromNickName;
        }

        public void setFromNickName(String fromNickName) {
            FromNickName = fromNickName;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMsginfo() {
            return Msginfo;
        }

        public void setMsginfo(String msginfo) {
            Msginfo = msginfo;
        }

        public String getToAvatarImg() {
            return ToAvatarImg;
        }

        public void setToAvatarImg(String toAvatarImg) {
            ToAvatarImg = toAvatarImg;
        }

        public String getToNickName() {
            return ToNickName;
        }

        public void setToNickName(String toNickName) {
            ToNickName = toNickName;
        }

        public String getUidFrom() {
            return UidFrom;
        }

        public void setUidFrom(String uidFrom) {
            UidFrom = uidFrom;
        }

        public String getUidTo() {
            return UidTo;
        }

        public void setUidTo(String uidTo) {
            UidTo = uidTo;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }
    }

    /**
     * Holds the user's current rating state together with a feedback string and that string's
     * time.
     */
    public static class ChatUserStatus {
        private int Status;//当前用户聊天表态  0:正常 1:赞 2 :踩

        private String StatusStr;//客服赞 踩 反馈字符
        /**
         * A String, not a date type, so no format is checked here.
         */
        private String StatusStrTime;

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public String getStatusStr() {
            return StatusStr;
        }

        public void setStatusStr(String statusStr) {
            StatusStr = statusStr;
        }

        public String getStatusStrTime() {
            return StatusStrTime;
        }

        public void setStatusStrTime(String statusStrTime) {
            StatusStrTime = statusStrTime;
        }
    }


}
