/*
 * Response listing voters. Each VotePopleBean holds a voter's id, name, gender, logo URL, vote
 * time, area id and name, distance and an open flag, all reached through plain accessors.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VotePeopleResponse extends BaseResponse implements Serializable {

	private ArrayList<VotePopleBean> Voters;

	public ArrayList<VotePopleBean> getVoters() {
		return Voters;
	}

	public void setVoters(ArrayList<VotePopleBean> voters) {
		Voters = voters;
	}
	
	
	/**
	 * Non-static inner class, so each voter needs an enclosing VotePeopleResponse. Its fields have
	 * package access, so classes in this package can read them without the getters.
	 */
	public class VotePopleBean implements Serializable{
		String UID;//用户ID
		String UName;//用户昵称
		String Gender;//	用户性别,"F"/"M"/""表示女/男/未设置
		String Logo;		//用户头像url
		String VoteDate;//投票时间
		String DOC;//	地区的ID
		String DIST;//	地区的名称
		/**
		 * Distance is a String. To sort voters by distance, parse it first, because as text "1200"
		 * sorts before "900".
		 */
		String Distance;//	距离（单位米）
		/**
		 * As an int this defaults to 0, so a voter without this value reads as closed.
		 */
		int Open;// 0 表示关，1 表示开
		public String getUID() {
			return UID;
		}
		public void setUID(String uID) {
			UID = uID;
		}
		public String getUName() {
			return UName;
		}
		public void setUName(String uName) {
			UName = uName;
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
		public String getVoteDate() {
			return VoteDate;
		}
		public void setVoteDate(String voteDate) {
			VoteDate = voteDate;
		}
		public String getDOC() {
			return DOC;
		}
		public void setDOC(String dOC) {
			DOC = dOC;
		}
		public String getDIST() {
			return DIST;
		}
		public void setDIST(String dIST) {
			DIST = dIST;
		}
		public String getDistance() {
			return Distance;
		}
		public void setDistance(String distance) {
			Distance = distance;
		}
		public int getOpen() {
			return Open;
		}
		public void setOpen(int open) {
			Open = open;
		}
		
		
		
	}
}
