/*
 * Wraps a single AdvertisementBean, passed through its getter and setter by reference, alongside
 * the inherited response fields.
 */
package com.gallerel.chengdu.tool.enity;

import java.util.ArrayList;

public class AdvertisementResponse extends BaseResponse{
	private AdvertisementBean AdInfo;
	/**
	 * @return the adInfo
	 */
	public AdvertisementBean getAdInfo() {
		return AdInfo;
	}
	/**
	 * @param adInfo the adInfo to set
	 */
	public void setAdInfo(AdvertisementBean adInfo) {
		AdInfo = adInfo;
	}
	/**
	 * Non-static inner class: building one needs an enclosing AdvertisementResponse, and
	 * ImgInfoBean in turn needs an AdvertisementBean.
	 */
	public class AdvertisementBean {
		public int TempletType;
		public class ImgInfoBean{
			public String imgUrl;
			public String imgMD5;
		}
		public ArrayList<ImgInfoBean> imgList;
		public String linkUrl;
		public String linkTitle;
		public String playSecs;
	}
}
