/*
 * Plain holder for app-wide settings: Android and iOS update versions, an Android APK URL, two URL
 * filter values, two GPS values, two account values and a payment callback URL. Each is a String
 * that starts as null and is replaced wholesale by its setter.
 */
package com.gallerel.chengdu.tool.enity;

/**
 * No setter validates anything, so empty or malformed values are stored exactly as given.
 */
public class GloblaParams {
	private String androidUpdateVersion;
	private String androidApkUrl;
	private String iosUpdateVersion;
	private String yiURLFilterFaild;
	private String yiURLFilterSuccess;
	/**
	 * GPSFreq and GPSDistDeviation are Strings too, so callers must parse them before numeric use
	 * and handle null or unparsable text themselves.
	 */
	private String GPSFreq;
	private String GPSDistDeviation;
	private String WeiBoAccount;
	private String WeiXingAccount;
	private String alipaymentCallbackURL;

	public String getGPSDistDeviation() {
		return GPSDistDeviation;
	}

	/**
	 * Capitalised fields are assigned without a this. prefix, which works because the parameter
	 * name differs in case, for example gPSDistDeviation versus GPSDistDeviation.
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

	public void setGPSFreq(String gPSFreq) {
		GPSFreq = gPSFreq;
	}
}
