/*
 * Travel notice response holding a list of notices, an int display flag and an md5 string for a
 * file. Each TravelNoticeBean carries an Android image URL, a link type, a link URL and an open
 * type.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelNoticeResponse extends BaseResponse implements Serializable{
	private ArrayList<TravelNoticeBean> listNotice;
	private int isShow;
	private String md5 ;//返回文件md5值
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public int getIsShow() {
		return isShow;
	}
	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
	public ArrayList<TravelNoticeBean> getListNotice() {
		return listNotice;
	}
	public void setListNotice(ArrayList<TravelNoticeBean> listNotice) {
		this.listNotice = listNotice;
	}
	
	/**
	 * Non-static inner class with public fields, so creating one needs an enclosing
	 * TravelNoticeResponse. Unset int fields read as 0, which is not the WebView open type 1.
	 */
	public class TravelNoticeBean implements Serializable{
		public String imageUrlAndroid;
		public int linkType;
		public String linkUrl;
		public int linkOpenType;// 1：表示使用WebView打开
	}
}
