/*
 * Wraps the home-page notice reply: listNotice holds NoticeBean entries with public fields, and
 * md5 is stored as received, neither computed nor checked here.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页通知：status 101 表示成功，listNotice 为通知列表，md5 为本次内容的校验值。
 * templetType 1 在应用内网页打开 linkUrl，2 用浏览器打开。
 */
public class NoticeResponse extends BaseResponse {
	private String md5;
	private ArrayList<NoticeBean> listNotice;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public ArrayList<NoticeBean> getListNotice() {
		return listNotice;
	}

	public void setListNotice(ArrayList<NoticeBean> listNotice) {
		this.listNotice = listNotice;
	}

	public static class NoticeBean implements Serializable {
		public String name;
		public String imgUrl;
		public String linkUrl;
		/**
		 * Values other than 1 and 2 are not rejected here.
		 */
		public int templetType;
	}
}
