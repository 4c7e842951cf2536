/*
 * Serializable response for a district summary screen: appraisal count and star text, a citizen
 * label and description, several int badge counts, a read count as text, and a list of banners.
 * Most fields are public and also have accessors, so direct access and the getters reach the same
 * storage. Banners use a static nested Serializable class.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewDistrictMainVoteResponse extends BaseResponse implements Serializable {
    /**
     * The only two private fields; every other field is also reachable directly.
     */
    private int AppraiseNum;
    private String StarDes;
    public String Citizen;
    public String Desc;
    public int SuggestForMe;//0:新手预告 1_N：角标数量
    /**
     * The int badge counts default to 0 when the server omits them, which matches the "none"
     * meaning in these comments.
     */
    public int NoticeNum;//公告 0:无公告，1-N:公告角标数量(截断)
    /**
     * Unlike the other counts, ReadNum is a String, so it can hold text that was already
     * shortened.
     */
    public String ReadNum;//市民查阅数(截断)
    public int VoteNum;//公交车百项参议投票状态0:未参与，1-N:参与数量(截断)
    public int NeedNum;//待参议方案 0:无待表决方案，1-N:需表决方案数量(截断)
    /**
     * Null until set; the getter returns this same list rather than a copy.
     */
    public ArrayList<NewDistrictBannerBean> Banners;

    public String getCitizen() {
        return Citizen;
    }

    public void setCitizen(String citizen) {
        Citizen = citizen;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getSuggestForMe() {
        return SuggestForMe;
    }

    public void setSuggestForMe(int suggestForMe) {
        SuggestForMe = suggestForMe;
    }

    public int getNoticeNum() {
        return NoticeNum;
    }

    public void setNoticeNum(int noticeNum) {
        NoticeNum = noticeNum;
    }

    public String getReadNum() {
        return ReadNum;
    }

    public void setReadNum(String readNum) {
        ReadNum = readNum;
    }

    public int getVoteNum() {
        return VoteNum;
    }

    public void setVoteNum(int voteNum) {
        VoteNum = voteNum;
    }

    public int getNeedNum() {
        return NeedNum;
    }

    public void setNeedNum(int needNum) {
        NeedNum = needNum;
    }

    public ArrayList<NewDistrictBannerBean> getBanners() {
        return Banners;
    }

    public void setBanners(ArrayList<NewDistrictBannerBean> banners) {
        Banners = banners;
    }

    public int getAppraiseNum() {
        return AppraiseNum;
    }

    public void setAppraiseNum(int appraiseNum) {
        AppraiseNum = appraiseNum;
    }

    public String getStarDes() {
        return StarDes;
    }

    public void setStarDes(String starDes) {
        StarDes = starDes;
    }

    /**
     * Static nested class, so banners can be created and serialized on their own without the outer
     * response.
     */
    public static class NewDistrictBannerBean implements Serializable {
        private String ID;
        private String ImageURL;
        private String LinkURL;
        private String Title;
        private String BigImageURL;
        /**
         * bannerType starts lower-case, unlike the other fields; its accessors follow the usual
         * bean naming.
         */
        private int bannerType;

        public String getID() {
            return ID;
        }

        /**
         * The parameter is spelled iD; the field ID is assigned directly because the two names
         * differ.
         */
        public void setID(String iD) {
            ID = iD;
        }

        public String getImageURL() {
            return ImageURL;
        }

        public void setImageURL(String imageURL) {
            ImageURL = imageURL;
        }

        public String getLinkURL() {
            return LinkURL;
        }

        public void setLinkURL(String linkURL) {
            LinkURL = linkURL;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public int getBannerType() {
            return bannerType;
        }

        public void setBannerType(int bannerType) {
            this.bannerType = bannerType;
        }

        public String getBigImageURL() {
            return BigImageURL;
        }

        public void setBigImageURL(String bigImageURL) {
            BigImageURL = bigImageURL;
        }
    }
}
