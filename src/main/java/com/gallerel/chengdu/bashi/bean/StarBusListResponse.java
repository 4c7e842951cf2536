package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 五星线路列表（GetStarBusList）和按关键字查询线路（SearchAppraiseBusLine）的返回。
 * Number, Score and Id are text: the list screens put them into Intent extras as Strings and the
 * rating screen parses them.
 */
public class StarBusListResponse extends BaseResponse implements Serializable {

	private ArrayList<StarBus> ListStarBus;

	public ArrayList<StarBus> getListStarBus() {
		return ListStarBus;
	}

	public void setListStarBus(ArrayList<StarBus> listStarBus) {
		ListStarBus = listStarBus;
	}

	public static class StarBus implements Serializable {
		private String Id;//线路id
		private String BusNumber;//线路名称
		private String Number;//评价次数
		private String BeginStation;//起点站
		private String EndStation;//终点站
		private String Score;//评分

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getBusNumber() {
			return BusNumber;
		}

		public void setBusNumber(String busNumber) {
			BusNumber = busNumber;
		}

		public String getNumber() {
			return Number;
		}

		public void setNumber(String number) {
			Number = number;
		}

		public String getBeginStation() {
			return BeginStation;
		}

		public void setBeginStation(String beginStation) {
			BeginStation = beginStation;
		}

		public String getEndStation() {
			return EndStation;
		}

		public void setEndStation(String endStation) {
			EndStation = endStation;
		}

		public String getScore() {
			return Score;
		}

		public void setScore(String score) {
			Score = score;
		}
	}
}
