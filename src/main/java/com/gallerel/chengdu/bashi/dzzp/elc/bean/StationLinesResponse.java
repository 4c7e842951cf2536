/*
 * Lists the lines at a station: a status, a result description and Line entries, each with a bus
 * line name, a type, an end station, vehicle numbers and a bus state with its message. It mirrors
 * the Lines entry of LocationLinesResponse without the current station and ring flag, and only
 * stores values.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StationLinesResponse implements Serializable {

	private int status;
	private String resultdes;
	private ArrayList<Line> list;

	/**
	 * Line is a non-static inner class; serializing one also writes its enclosing
	 * StationLinesResponse, so both must stay Serializable.
	 */
	public class Line implements Serializable {

		private String busline;
		private int type;
		private String endstation;
		private String gpsnumber;
		private String number;

		/**
		 * Both state fields default to 0 and null, so a reader cannot tell an unset state from a
		 * state of 0.
		 */
		private int busState;
		private String busStateMsg;

		public String getBusline() {
			return busline;
		}

		public void setBusline(String busline) {
			this.busline = busline;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getEndstation() {
			return endstation;
		}

		public void setEndstation(String endstation) {
			this.endstation = endstation;
		}

		public String getGpsnumber() {
			return gpsnumber;
		}

		public void setGpsnumber(String gpsnumber) {
			this.gpsnumber = gpsnumber;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public int getBusState() {
			return busState;
		}

		public void setBusState(int busState) {
			this.busState = busState;
		}

		public String getBusStateMsg() {
			return busStateMsg;
		}

		public void setBusStateMsg(String busStateMsg) {
			this.busStateMsg = busStateMsg;
		}

	}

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

	public ArrayList<Line> getList() {
		return list;
	}

	public void setList(ArrayList<Line> list) {
		this.list = list;
	}

}
