/*
 * Carries the options of one vote and the reply to casting a vote: listData holds Plan entries,
 * each with its route as ordered InflectionPoint coordinates and its stops as StationInfo entries.
 * VotedId and ID are the top-level fields that tell which option was already chosen. Every type
 * here is Serializable.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一次投票的方案（GetLineItemInfoList）及投票（VoteIt）的返回。VotedId 是我已投的方案 id（0 表示未投）；
 * 已投过票（922）时 ID 是已投的方案 id。StationInfo goes into a marker's Bundle, so it is
 * Serializable.
 */
public class PlanData extends BaseResponse implements Serializable {

	/**
	 * The default 0 matches the "not voted" meaning, so an unset field reads as not voted.
	 */
	private int VotedId;
	/**
	 * Carries the chosen option only in the already-voted reply; otherwise it holds whatever the
	 * reply set, 0 by default.
	 */
	private int ID;
	private ArrayList<Plan> listData;

	public int getVotedId() {
		return VotedId;
	}

	public void setVotedId(int votedId) {
		VotedId = votedId;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public ArrayList<Plan> getListData() {
		return listData;
	}

	public void setListData(ArrayList<Plan> listData) {
		this.listData = listData;
	}

	public static class Plan implements Serializable {
		private int Id;//方案id
		private String ItemName;//方案名称
		private String Instruction;//方案说明
		/**
		 * A head count, unlike ChildOpinion.VoteCount in the vote list, which is a percentage.
		 */
		private int VoteCount;//赞成人数
		/**
		 * Coordinates in order along the route; reordering them changes the line they describe.
		 */
		private ArrayList<InflectionPoint> ListInflectionPoint;//线路拐点
		private ArrayList<StationInfo> ListStationInfo;//站点

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getItemName() {
			return ItemName;
		}

		public void setItemName(String itemName) {
			ItemName = itemName;
		}

		public String getInstruction() {
			return Instruction;
		}

		public void setInstruction(String instruction) {
			Instruction = instruction;
		}

		public int getVoteCount() {
			return VoteCount;
		}

		public void setVoteCount(int voteCount) {
			VoteCount = voteCount;
		}

		public ArrayList<InflectionPoint> getListInflectionPoint() {
			return ListInflectionPoint;
		}

		public void setListInflectionPoint(ArrayList<InflectionPoint> listInflectionPoint) {
			ListInflectionPoint = listInflectionPoint;
		}

		public ArrayList<StationInfo> getListStationInfo() {
			return ListStationInfo;
		}

		public void setListStationInfo(ArrayList<StationInfo> listStationInfo) {
			ListStationInfo = listStationInfo;
		}
	}

	/**
	 * Lat and Lng are doubles, so no text parsing is needed, unlike the nearby-station and top-up
	 * point replies.
	 */
	public static class InflectionPoint implements Serializable {
		private double Lat;
		private double Lng;

		public double getLat() {
			return Lat;
		}

		public void setLat(double lat) {
			Lat = lat;
		}

		public double getLng() {
			return Lng;
		}

		public void setLng(double lng) {
			Lng = lng;
		}
	}

	/**
	 * The same coordinates as InflectionPoint plus a name; the two types share no base class.
	 */
	public static class StationInfo implements Serializable {
		private double Lat;
		private double Lng;
		private String StationName;

		public double getLat() {
			return Lat;
		}

		public void setLat(double lat) {
			Lat = lat;
		}

		public double getLng() {
			return Lng;
		}

		public void setLng(double lng) {
			Lng = lng;
		}

		public String getStationName() {
			return StationName;
		}

		public void setStationName(String stationName) {
			StationName = stationName;
		}
	}
}
