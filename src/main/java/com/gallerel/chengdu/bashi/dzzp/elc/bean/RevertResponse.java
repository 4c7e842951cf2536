/*
 * Flat holder for a status and result description together with a vehicle's current and end
 * station and GPS number, plus the same line, count, update time, code and message fields as
 * Distances in LineDistancesNumResponse. It has getters and setters and no logic.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.bean;

public class RevertResponse {

	private int status;
	private String resultdes;
	private String currentstation;
	private String endstation;
	private String gpsnumber;
	/**
	 * The capitalised fields are set without this., which works because the setter parameters are
	 * lower case and never shadow them.
	 */
	private String Line;
	private String Count;
	private String UpTime;
	/**
	 * ExtCode is a primitive int, so it reads 0 when never set.
	 */
	private int ExtCode;
	private String Message;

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

	public String getGpsnumber() {
		return gpsnumber;
	}

	public void setGpsnumber(String gpsnumber) {
		this.gpsnumber = gpsnumber;
	}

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
