/*
 * Carries a status, a message and a list of Distances entries, each a plain record of line, count,
 * update time, an integer code and a message; every member is a bare getter or setter with no
 * checks.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.bean;

import java.util.ArrayList;

public class LineDistancesNumResponse {

	private int status;
	private String msg;
	private ArrayList<Distances> list;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<Distances> getList() {
		return list;
	}

	public void setList(ArrayList<Distances> list) {
		this.list = list;
	}

	/**
	 * Distances is a non-static inner class, so an instance can only be built through an enclosing
	 * LineDistancesNumResponse object.
	 */
	public class Distances {

		/**
		 * Values are assigned directly with no validation or conversion, so Count and UpTime stay
		 * strings.
		 */
		private String Line;
		private String Count;
		private String UpTime;
		private int ExtCode;
		private String Message;

		public String getLine() {
			return Line;
		}

		public void setLine(String line) {
			Line = line;
		}

		public String getCount() {
			return Count;
		}

		public void setCount(String count) {
			Count = count;
		}

		public String getUpTime() {
			return UpTime;
		}

		public void setUpTime(String upTime) {
			UpTime = upTime;
		}

		public int getExtCode() {
			return ExtCode;
		}

		public void setExtCode(int extCode) {
			ExtCode = extCode;
		}

		public String getMessage() {
			return Message;
		}

		public void setMessage(String message) {
			Message = message;
		}

	}

}
