/*
 * Holds one bus on a line board: line and bus numbers, a type code, distance along the line,
 * arrival text and station strings, with plain getters and setters.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

public class BusBoardLine{
	private int lineNum;//5,
	private int busNum;//1782,
	private int type;//1,

	/**
	 * The sample shows several station names joined by "|"; the class keeps the string whole and
	 * splits nothing.
	 */
	private String currentStation;// "人民南路二段|石人南路|人民南路一段|校场西街",
	/**
	 * An int distance, so it reads 0 until set.
	 */
	private int lineDist;//1171,
	/**
	 * Free text, as the sample "2分钟" shows, not a number of minutes.
	 */
	private String arriveTime;//"2分钟"
	/**
	 * The begin, end and GPS station fields share currentStation's sample, so they take the same
	 * "|"-joined form.
	 */
	private String beginStation;//"人民南路二段|石人南路|人民南路一段|校场西街",
	private String endStation;//"人民南路二段|石人南路|人民南路一段|校场西街",
	private String currentStationGPS;//"人民南路二段|石人南路|人民南路一段|校场西街",
	
	public int getLineNum() {
		return lineNum;
	}
	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}
	public int getBusNum() {
		return busNum;
	}
	public void setBusNum(int busNum) {
		this.busNum = busNum;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCurrentStation() {
		return currentStation;
	}
	public void setCurrentStation(String currentStation) {
		this.currentStation = currentStation;
	}
	public int getLineDist() {
		return lineDist;
	}
	public void setLineDist(int lineDist) {
		this.lineDist = lineDist;
	}
	public String getArriveTime() {
		return arriveTime;
	}
	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}
	public String getBeginStation() {
		return beginStation;
	}
	public void setBeginStation(String beginStation) {
		this.beginStation = beginStation;
	}
	public String getEndStation() {
		return endStation;
	}
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
	public String getCurrentStationGPS() {
		return currentStationGPS;
	}
	public void setCurrentStationGPS(String currentStationGPS) {
		this.currentStationGPS = currentStationGPS;
	}
	
	

}
