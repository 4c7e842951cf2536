/*
 * Describes lines tied to a location: a status, a result description and Lines entries, each
 * giving current and end station, line name, a ring flag, a type, vehicle numbers and a bus state
 * with its message. Both the outer class and Lines implement Serializable, so a whole response can
 * be passed where a Serializable is needed. Nothing here validates or derives values.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationLinesResponse implements Serializable {

	private int status;
	private String resultdes;
	private ArrayList<Lines> linelist;

	/**
	 * Lines is a non-static inner class, so each instance holds a reference to its enclosing
	 * LocationLinesResponse; serializing a Lines also serializes that outer object, which is why
	 * the outer class must stay Serializable.
	 */
	public class Lines implements Serializable {
		private String currentstation;
		private String endstation;
		private String linename;
		/**
		 * ringbus and type are plain ints with no named constants here, so their meaning comes
		 * from whoever fills them.
		 */
		private int ringbus;
		private int type;
		private String gpsnumber;
		private String number;

		/**
		 * busState and busStateMsg default to 0 and null until a setter runs.
		 */
		private int busState;
		private String busStateMsg;

		public String getCurrentstation() {
			return currentstation;
		}

		public void setCurrentstation(String currentstation) {
			this.currentstation = currentstation;
		}

		public String getEndstation() {
			return endstation;
		}

		public void setEndstation(String endstation) {
			this.endstation = endstation;
		}

		public String getLinename() {
			return linename;
		}

		public void setLinename(String linename) {
			this.linename = linename;
		}

		public int getRingbus() {
			return ringbus;
		}

		public void setRingbus(int ringbus) {
			this.ringbus = ringbus;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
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

	public ArrayList<Lines> getLinelist() {
		return linelist;
	}

	public void setLinelist(ArrayList<Lines> linelist) {
		this.linelist = linelist;
	}

}
