/*
 * Holds nearby stations: a status, a result description and StationList entries, each naming a
 * station, a distance and its lines. Both classes are Serializable, which the inner class needs
 * because it keeps a reference to its outer object.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NearStationListResponse implements Serializable {

	private int status;
	private String resultdes;
	private ArrayList<StationList> list;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResultdes() {
		return resultdes;
	}

	public void setResultdes(String resultdes) {
		this.resultdes = resultdes;
	}

	public ArrayList<StationList> getList() {
		return list;
	}

	public void setList(ArrayList<StationList> list) {
		this.list = list;
	}

	public class StationList implements Serializable {

		private String station;
		/**
		 * dis and lines are strings, so distance arithmetic or splitting the line names is left to
		 * callers.
		 */
		private String dis;
		private String lines;

		public String getStation() {
			return station;
		}

		public void setStation(String station) {
			this.station = station;
		}

		public String getDis() {
			return dis;
		}

		public void setDis(String dis) {
			this.dis = dis;
		}

		public String getLines() {
			return lines;
		}

		public void setLines(String lines) {
			this.lines = lines;
		}

	}

}
