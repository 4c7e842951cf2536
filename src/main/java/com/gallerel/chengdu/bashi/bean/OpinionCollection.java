/*
 * Wraps the user vote list: listData holds one Opinion per vote, and each Opinion carries its
 * ItemList of ChildOpinion options. TotalVoteCount on the Opinion is a count, while VoteCount on
 * each option is a percentage, so the two cannot be added or compared directly.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户投票列表（UserVoteList）的返回：每条是一次投票（Opinion），其下是可选的方案（ChildOpinion）。
 * Opinion goes into an Intent extra ("op"), so it and its options are Serializable.
 */
public class OpinionCollection extends BaseResponse implements Serializable {

	private ArrayList<Opinion> listData;

	public ArrayList<Opinion> getListData() {
		return listData;
	}

	public void setListData(ArrayList<Opinion> listData) {
		this.listData = listData;
	}

	public static class Opinion implements Serializable {
		/**
		 * The vote id, 0 until set.
		 */
		private int ID;//投票（线路）id
		private String Title;//投票标题
		/**
		 * Begin and end times stay as the received text; this class does not compare them.
		 */
		private String BeginTime;//开始时间
		private String EndTime;//结束时间
		/**
		 * Values other than 1 and 2 are not rejected here.
		 */
		private int LineState;//1 投票中，2 已结束
		/**
		 * With 200 votes in total and an option at VoteCount 25, that option holds 25 percent,
		 * about 50 votes.
		 */
		private int TotalVoteCount;//总票数
		/**
		 * Null until setItemList runs.
		 */
		private ArrayList<ChildOpinion> ItemList;//投票方案

		public int getID() {
			return ID;
		}

		public void setID(int iD) {
			ID = iD;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getBeginTime() {
			return BeginTime;
		}

		public void setBeginTime(String beginTime) {
			BeginTime = beginTime;
		}

		public String getEndTime() {
			return EndTime;
		}

		public void setEndTime(String endTime) {
			EndTime = endTime;
		}

		public int getLineState() {
			return LineState;
		}

		public void setLineState(int lineState) {
			LineState = lineState;
		}

		public int getTotalVoteCount() {
			return TotalVoteCount;
		}

		public void setTotalVoteCount(int totalVoteCount) {
			TotalVoteCount = totalVoteCount;
		}

		public ArrayList<ChildOpinion> getItemList() {
			return ItemList;
		}

		public void setItemList(ArrayList<ChildOpinion> itemList) {
			ItemList = itemList;
		}
	}

	public static class ChildOpinion implements Serializable {
		private int ItemID;//方案id
		private String ItemName;//方案名称
		/**
		 * The option's share of the votes in percent (0 to 100); the list draws it as a progress bar.
		 */
		private int VoteCount;
		/**
		 * An int flag rather than a boolean, so test it with == 1.
		 */
		private int IsVote;//1 表示我投了这个方案

		public int getItemID() {
			return ItemID;
		}

		public void setItemID(int itemID) {
			ItemID = itemID;
		}

		public String getItemName() {
			return ItemName;
		}

		public void setItemName(String itemName) {
			ItemName = itemName;
		}

		public int getVoteCount() {
			return VoteCount;
		}

		public void setVoteCount(int voteCount) {
			VoteCount = voteCount;
		}

		public int getIsVote() {
			return IsVote;
		}

		public void setIsVote(int isVote) {
			IsVote = isVote;
		}
	}
}
