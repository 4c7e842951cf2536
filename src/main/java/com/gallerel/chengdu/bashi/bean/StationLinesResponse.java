/*
 * Response listing the bus lines at a station. It holds a status, a description and a list of Line
 * entries. Each Line carries a line name, a type, an end station, vehicle numbers, an arrival
 * state code with its display text, and a crowding level.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StationLinesResponse implements Serializable{
private int status;
private String resultdes;
private ArrayList<Line> list;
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


 /**
  * Non-static inner class: each Line needs an enclosing StationLinesResponse. When a Line is
  * serialized, that outer instance is written with it.
  */
 public class Line implements Serializable{
	private String busline;
	private int type;
	private String endstation;
	private String gpsnumber;
	private String number;
	/**
	 * As an int this defaults to 0, so a Line that never got a state reads as the first listed
	 * state rather than "unknown". -1 is the only negative value described.
	 */
	private int busState;//车辆状态:0：即将到站,1：上次到站,2：即将首班,3：即将末班,4：未到始发站,5：未到站,-1：当前在本站
	/**
	 * The text is set separately from busState, and nothing here keeps the number and the message
	 * in agreement.
	 */
	private String busStateMsg;//车辆状态显示的文字
	/**
	 * 拥挤状态：0空 1-差不多 2-挤 3-爆炸
	 */
	private int crowded;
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
	public int getCrowded() {
		return crowded;
	}
	public void setCrowded(int crowded) {
		this.crowded = crowded;
	}
	
	
}
}
