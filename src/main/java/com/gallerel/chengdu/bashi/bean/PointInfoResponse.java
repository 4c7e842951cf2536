/*
 * Wraps the top-up point reply: listData holds PointInfoBean entries of four strings each. Both
 * types are Serializable, so the reply or a single point can be passed in an Intent.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附近的公交卡充值点。坐标为字符串，使用前需转换为数字。
 */
public class PointInfoResponse extends BaseResponse implements Serializable {

	private ArrayList<PointInfoBean> listData;

	public ArrayList<PointInfoBean> getListData() {
		return listData;
	}

	public void setListData(ArrayList<PointInfoBean> listData) {
		this.listData = listData;
	}

	/**
	 * 一个充值点：编号和名称、地址、经纬度。
	 */
	public static class PointInfoBean implements Serializable {
		/**
		 * Double.parseDouble on either coordinate throws NumberFormatException for non-numeric
		 * text and NullPointerException when it was never set.
		 */
		private String latitude;
		private String longitude;
		/**
		 * Number and name arrive as one string and are not split here.
		 */
		private String numAndName;
		private String address;

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getNumAndName() {
			return numAndName;
		}

		public void setNumAndName(String numAndName) {
			this.numAndName = numAndName;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
