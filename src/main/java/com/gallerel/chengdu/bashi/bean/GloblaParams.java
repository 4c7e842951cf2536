/*
 * Holds app-wide settings, all as strings: GPSDistDeviation, GPSFreq, WeiBoAccount,
 * WeiXingAccount, alipaymentCallbackURL, androidApkUrl, two update versions and the yiURLFilter
 * pair. It does not extend BaseResponse and has no logic, so each getter returns the stored
 * string, or null if it was never set.
 */
package com.gallerel.chengdu.bashi.bean;

public class GloblaParams  {
    /**
     * Looks numeric but is stored as a String; Integer.parseInt on null or on "abc" throws
     * NumberFormatException, so a caller that parses it has to handle that.
     */
    private String GPSDistDeviation;
    private String WeiBoAccount;
    private String WeiXingAccount;
    /**
     * AlipaymentCallbackURL
     */
    private String alipaymentCallbackURL;

    /**
     * AndroidApkUrl
     */
    private String androidApkUrl;

    /**
     * AndroidUpdateVersion
     */
    private String androidUpdateVersion;

    /**
     * IosUpdateVersion
     */
    private String iosUpdateVersion;

    /**
     * YiURLFilterFaild
     */
    private String yiURLFilterFaild;

    /**
     * YiURLFilterSuccess
     */
    private String yiURLFilterSuccess;

    //刷新GPS间隔
    private String GPSFreq;

    public String getGPSDistDeviation() {
        return GPSDistDeviation;
    }

    /**
     * The parameter gPSDistDeviation differs from the field only in case, so the field can be
     * assigned without this.
     */
    public void setGPSDistDeviation(String gPSDistDeviation) {
        GPSDistDeviation = gPSDistDeviation;
    }

    public String getWeiBoAccount() {
        return WeiBoAccount;
    }

    public void setWeiBoAccount(String weiBoAccount) {
        WeiBoAccount = weiBoAccount;
    }

    public String getWeiXingAccount() {
        return WeiXingAccount;
    }

    public void setWeiXingAccount(String weiXingAccount) {
        WeiXingAccount = weiXingAccount;
    }

    public String getAlipaymentCallbackURL() {
        return alipaymentCallbackURL;
    }

    public void setAlipaymentCallbackURL(String alipaymentCallbackURL) {
        this.alipaymentCallbackURL = alipaymentCallbackURL;
    }

    public String getAndroidApkUrl() {
        return androidApkUrl;
    }

    public void setAndroidApkUrl(String androidApkUrl) {
        this.androidApkUrl = androidApkUrl;
    }

    /**
     * Version as text; String.compareTo puts "1.10" before "1.9", so a numeric comparison has to
     * split and parse the parts.
     */
    public String getAndroidUpdateVersion() {
        return androidUpdateVersion;
    }

    public void setAndroidUpdateVersion(String androidUpdateVersion) {
        this.androidUpdateVersion = androidUpdateVersion;
    }

    public String getIosUpdateVersion() {
        return iosUpdateVersion;
    }

    public void setIosUpdateVersion(String iosUpdateVersion) {
        this.iosUpdateVersion = iosUpdateVersion;
    }

    public String getYiURLFilterFaild() {
        return yiURLFilterFaild;
    }

    public void setYiURLFilterFaild(String yiURLFilterFaild) {
        this.yiURLFilterFaild = yiURLFilterFaild;
    }

    public String getYiURLFilterSuccess() {
        return yiURLFilterSuccess;
    }

    public void setYiURLFilterSuccess(String yiURLFilterSuccess) {
        this.yiURLFilterSuccess = yiURLFilterSuccess;
    }

    public String getGPSFreq() {
        return GPSFreq;
    }

    /**
     * This parameter has the field's exact name, so this. is required; without it the parameter
     * would be assigned to itself.
     */
    public void setGPSFreq(String GPSFreq) {
        this.GPSFreq = GPSFreq;
    }
}
