/*
 * Evaluation response on top of BaseResponse, holding an integer appraisal flag, the user's own
 * appraisal and a tag list. The nested UserAppraise keeps a star count and a vote time, both as
 * Strings.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LineEvaluteResponse extends BaseResponse implements Serializable {

    /**
     * Primitive int, so it is 0 when unset; nothing here limits it to particular values.
     */
    private int isAppraise;
    private UserAppraise userAppraise;
    private ArrayList<EvaluateTag> listTag;

    public UserAppraise getUserAppraise() {
        return userAppraise;
    }

    public void setUserAppraise(UserAppraise userAppraise) {
        this.userAppraise = userAppraise;
    }

    public int getIsAppraise() {
        return isAppraise;
    }

    public void setIsAppraise(int isAppraise) {
        this.isAppraise = isAppraise;
    }

    public ArrayList<EvaluateTag> getListTag() {
        return listTag;
    }

    public void setListTag(ArrayList<EvaluateTag> listTag) {
        this.listTag = listTag;
    }

    /**
     * Non-static inner class, so serializing a UserAppraise also writes its hidden reference to
     * the enclosing LineEvaluteResponse, which is Serializable too.
     */
    public class UserAppraise implements Serializable{
        /**
         * The star count is stored as a String, so numeric use needs parsing and a null check.
         */
        private String starsNum;
        private String voteTime;

        public String getStarsNum() {
            return starsNum;
        }

        public void setStarsNum(String starsNum) {
            this.starsNum = starsNum;
        }

        public String getVoteTime() {
            return voteTime;
        }

        public void setVoteTime(String voteTime) {
            this.voteTime = voteTime;
        }
    }
}
