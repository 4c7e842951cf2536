/*
 * Wraps the latest-evaluators reply: ListAppraiseUser holds one AppraiseUser per evaluator with
 * identity, avatar, time, the line evaluated, distance and whether the location is public. The
 * reply and each user implement Serializable, so either can go into an Intent.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 最新的评价者列表（GetAppraiseUser）的返回。
 */
public class EvaluatePeopleResponse extends BaseResponse implements Serializable {

	/**
	 * The field starts with a capital L, but the accessors are getListAppraiseUser and
	 * setListAppraiseUser; it is null until set.
	 */
	private ArrayList<AppraiseUser> ListAppraiseUser;

	public ArrayList<AppraiseUser> getListAppraiseUser() {
		return ListAppraiseUser;
	}

	public void setListAppraiseUser(ArrayList<AppraiseUser> listAppraiseUser) {
		ListAppraiseUser = listAppraiseUser;
	}

	public static class AppraiseUser implements Serializable {
		private String Userid;//用户id
		private String UserName;//用户昵称
		/**
		 * Gender is free text here and is not checked against fixed values.
		 */
		private String Gender;//用户性别
		private String Logo;//用户头像url
		private String Time;//评价时间
		private String Doc;//评价的线路
		/**
		 * Metres held as text; the list parses it with Double.parseDouble.
		 */
		private String Dis;//距离（单位米）
		/**
		 * Values other than 0 and 1 are not rejected here; the reader decides what they mean.
		 */
		private int IsOpen;// 0 表示不公开位置，1 表示公开

		public String getUserid() {
			return Userid;
		}

		public void setUserid(String userid) {
			Userid = userid;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getGender() {
			return Gender;
		}

		public void setGender(String gender) {
			Gender = gender;
		}

		public String getLogo() {
			return Logo;
		}

		public void setLogo(String logo) {
			Logo = logo;
		}

		public String getTime() {
			return Time;
		}

		public void setTime(String time) {
			Time = time;
		}

		public String getDoc() {
			return Doc;
		}

		public void setDoc(String doc) {
			Doc = doc;
		}

		public String getDis() {
			return Dis;
		}

		public void setDis(String dis) {
			Dis = dis;
		}

		public int getIsOpen() {
			return IsOpen;
		}

		public void setIsOpen(int isOpen) {
			IsOpen = isOpen;
		}
	}
}
