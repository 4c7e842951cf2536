/*
 * Holds discovery entries as a list of groups, where each inner list is one group of Discovery
 * items. Each Discovery carries link, image, package and version strings plus the layout flags
 * isGroupHeader, isGroupLastItem and isShowRedDot. Nothing here derives those flags from list
 * position, so they stay false until a setter is called.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class DiscoveryData extends BaseResponse {

    /**
     * FoundItems
     */

    private ArrayList<ArrayList<Discovery>> FoundItems;

    public ArrayList<ArrayList<Discovery>> getFoundItems() {
        return FoundItems;
    }

    public void setFoundItems(ArrayList<ArrayList<Discovery>> foundItems) {
        FoundItems = foundItems;
    }

    /**
     * Static nested class, so items can be created and moved between groups without a
     * DiscoveryData instance.
     */
    public static class Discovery {
        /**
         * 是否是组首个Item  用于判断自定义groupview
         */
        private boolean isGroupHeader;
        /**
         * ItemKey
         */
        private String ItemKey;

        /**
         * Title
         */
        private String Title;

        /**
         * Url
         */
        private String Url;

        /**
         * ImgUrl
         */
        private String ImgUrl;

        /**
         * GroupNo
         */
        private int GroupNo;

        /**
         * PkgName
         */
        private String PkgName;

        /**
         * StartPage
         */
        private String StartPage;

        /**
         * ApkVersion
         */
        private String ApkVersion;

        /**
         * RedPoint
         */
        private int RedPoint;

        /**
         * Separate from RedPoint: setting RedPoint does not change this boolean, which starts
         * false.
         */
        private boolean isShowRedDot;
        /**
         * Independent of isGroupHeader, so a one-item group can have both flags true at once.
         */
        private boolean isGroupLastItem;

        /**
         * DescInfo
         */
        private String DescInfo;

        /**
         * The getter is isGroupHeader() and the setter setGroupHeader(), so JavaBeans-style
         * introspection sees the property as groupHeader, not isGroupHeader.
         */
        public boolean isGroupHeader() {
            return isGroupHeader;
        }

        public void setGroupHeader(boolean isGroupHeader) {
            this.isGroupHeader = isGroupHeader;
        }

        public String getItemKey() {
            return ItemKey;
        }

        public void setItemKey(String ItemKey) {
            this.ItemKey = ItemKey;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        /**
         * Defaults to 0 when not set, so an unset item looks the same as one in group 0.
         */
        public int getGroupNo() {
            return GroupNo;
        }

        public void setGroupNo(int GroupNo) {
            this.GroupNo = GroupNo;
        }

        public String getPkgName() {
            return PkgName;
        }

        public void setPkgName(String PkgName) {
            this.PkgName = PkgName;
        }

        public String getStartPage() {
            return StartPage;
        }

        public void setStartPage(String StartPage) {
            this.StartPage = StartPage;
        }

        /**
         * Version kept as text; comparing with String.compareTo puts "10" before "9", so numeric
         * ordering needs parsing.
         */
        public String getApkVersion() {
            return ApkVersion;
        }

        public void setApkVersion(String ApkVersion) {
            this.ApkVersion = ApkVersion;
        }

        public int getRedPoint() {
            return RedPoint;
        }

        public void setRedPoint(int RedPoint) {
            this.RedPoint = RedPoint;
        }

        public String getDescInfo() {
            return DescInfo;
        }

        public void setDescInfo(String DescInfo) {
            this.DescInfo = DescInfo;
        }

        public boolean isGroupLastItem() {
            return isGroupLastItem;
        }

        public void setGroupLastItem(boolean isGroupLastItem) {
            this.isGroupLastItem = isGroupLastItem;
        }

        public boolean isShowRedDot() {
            return isShowRedDot;
        }

        public void setShowRedDot(boolean isShowRedDot) {
            this.isShowRedDot = isShowRedDot;
        }

    }
}
