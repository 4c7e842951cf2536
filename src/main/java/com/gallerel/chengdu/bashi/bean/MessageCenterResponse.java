/*
 * Message-centre response holding a list of per-user message entries and a system-message add
 * time. The entries are an inner class with public fields and no accessors.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageCenterResponse extends BaseResponse {

    private ArrayList<MessageCenterBean> UsrMsgList;

    public String getSysMsgAddTime() {
        return SysMsgAddTime;
    }

    public void setSysMsgAddTime(String sysMsgAddTime) {
        SysMsgAddTime = sysMsgAddTime;
    }

    public ArrayList<MessageCenterBean> getUsrMsgList() {
        return UsrMsgList;
    }

    public void setUsrMsgList(ArrayList<MessageCenterBean> usrMsgList) {
        UsrMsgList = usrMsgList;
    }

    /**
     * Declared after its accessors; Java field order has no effect on how these accessors behave.
     */
    private String SysMsgAddTime;

    /**
     * Non-static inner class, so each entry carries a reference to the MessageCenterResponse that
     * created it.
     */
    public class MessageCenterBean implements Serializable {

        /**
         * Public fields with no getters or setters, so callers read and write them directly.
         */
        public String UserName;
        public String Content;
        public String CreateTime;
        public int Count = 0;//默认未读条数为0
        public String UserID;
        public String Avatar;

    }
}
