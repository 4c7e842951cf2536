/*
 * Wraps the travel-demand list reply: status and message come from BaseResponse and listData holds
 * one CommandPeopleBean per submitted demand. The reply and each entry implement Serializable, so
 * either can be written into an Intent or Bundle.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 出行需求列表（UserRequirementList）的返回：每条是一位用户提交的出行需求。
 */
public class CommandPeopleResponse extends BaseResponse implements Serializable {

	/**
	 * Stays null until setListData is called, so a reader must check for null before iterating,
	 * separately from the empty-list case.
	 */
	private ArrayList<CommandPeopleBean> listData;

	public ArrayList<CommandPeopleBean> getListData() {
		return listData;
	}

	public void setListData(ArrayList<CommandPeopleBean> listData) {
		this.listData = listData;
	}

	public static class CommandPeopleBean implements Serializable {
		private String UserID;//用户id
		private String NickName;//用户昵称
		/**
		 * Held as a String, so compare with "0" or "1" using equals rather than treating it as a
		 * number.
		 */
		private String Sex;//"0" 女，"1" 男
		private String AvatarImg;//用户头像url
		/**
		 * The submit time is kept as the received text and is not parsed into a date here.
		 */
		private String SubmitTime;//提交时间
		private String OriginName;//起点名称
		private String DestinationName;//终点名称

		public String getUserID() {
			return UserID;
		}

		public void setUserID(String userID) {
			UserID = userID;
		}

		public String getNickName() {
			return NickName;
		}

		public void setNickName(String nickName) {
			NickName = nickName;
		}

		public String getSex() {
			return Sex;
		}

		public void setSex(String sex) {
			Sex = sex;
		}

		public String getAvatarImg() {
			return AvatarImg;
		}

		public void setAvatarImg(String avatarImg) {
			AvatarImg = avatarImg;
		}

		public String getSubmitTime() {
			return SubmitTime;
		}

		public void setSubmitTime(String submitTime) {
			SubmitTime = submitTime;
		}

		public String getOriginName() {
			return OriginName;
		}

		public void setOriginName(String originName) {
			OriginName = originName;
		}

		public String getDestinationName() {
			return DestinationName;
		}

		public void setDestinationName(String destinationName) {
			DestinationName = destinationName;
		}
	}
}
