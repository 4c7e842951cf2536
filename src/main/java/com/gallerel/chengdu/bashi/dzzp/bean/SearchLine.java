/*
 * Holds the lines found for a name search, one entry per direction, with a client-side flag for
 * selection.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.List;

/**
 * selectLine 的返回：按名字找到的公交线路（每个方向一条），checked 记录用户是否勾选收藏。
 */
public class SearchLine extends BaseResponse {
	/**
	 * Stays null when the reply has no list, so check for null before iterating.
	 */
	private List<SearchLineObject> dataList;

	public List<SearchLineObject> getDataList() {
		return dataList;
	}

	public void setDataList(List<SearchLineObject> dataList) {
		this.dataList = dataList;
	}

	/**
	 * One line in one direction: startStation to endStation gives that direction, and startTime
	 * and endTime are text.
	 */
	public static class SearchLineObject {
		private String lineName;
		/**
		 * Spelled linetype here but lineType in BusLineRealInfo and CollectionParams, so copy it
		 * through the accessors.
		 */
		private int linetype;
		private String startTime;
		private String endTime;
		private String startStation;
		private String endStation;
		/**
		 * Starts false for each new object and changes through setChecked.
		 */
		private boolean checked;

		public String getLineName() {
			return lineName;
		}

		public void setLineName(String lineName) {
			this.lineName = lineName;
		}

		public int getLinetype() {
			return linetype;
		}

		public void setLinetype(int linetype) {
			this.linetype = linetype;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getStartStation() {
			return startStation;
		}

		public void setStartStation(String startStation) {
			this.startStation = startStation;
		}

		public String getEndStation() {
			return endStation;
		}

		public void setEndStation(String endStation) {
			this.endStation = endStation;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}
}
