/*
 * Describes one external app entry: what to launch, where to download it, and its title, image and
 * red-point value.
 */
package com.gallerel.chengdu.bashi.bean;

/**
 * 精彩应用配置项：外部应用的包名、启动页、下载地址、标题和图标。
 * downApk 不来自服务器，由客户端按应用是否已安装设置。
 */
public class WonderItemConfigBean {

	private String title;
	private String img;
	private String apkName;
	private String startPage;
	private String url;
	private int redPoint;
	/**
	 * Starts false for every new object and stays false until the client's installed check sets
	 * it, so reading it earlier gives false.
	 */
	private boolean downApk;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getStartPage() {
		return startPage;
	}

	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getRedPoint() {
		return redPoint;
	}

	public void setRedPoint(int redPoint) {
		this.redPoint = redPoint;
	}

	public boolean isDownApk() {
		return downApk;
	}

	public void setDownApk(boolean downApk) {
		this.downApk = downApk;
	}
}
