/*
 * Serializable value holding a start and end address with their coordinates, accessed only through
 * plain getters and setters.
 */
package com.gallerel.chengdu.tool.enity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the stream id is computed from the class and changing fields
 * stops older serialized records from reading back.
 */
public class BusSearchHistoryRecordBean implements Serializable{
	private String startAddres;
	private String endAddres;
	/**
	 * Coordinates are primitive doubles, so an unset one reads as 0.0 and cannot be told apart
	 * from a real zero.
	 */
	private double startLatitude;
	private double startLontitude;
	private double endLatitude;
	private double endLontitude;
	public String getStartAddres() {
		return startAddres;
	}
	public void setStartAddres(String startAddres) {
		this.startAddres = startAddres;
	}
	public String getEndAddres() {
		return endAddres;
	}
	public void setEndAddres(String endAddres) {
		this.endAddres = endAddres;
	}
	public double getStartLatitude() {
		return startLatitude;
	}
	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}
	public double getStartLontitude() {
		return startLontitude;
	}
	public void setStartLontitude(double startLontitude) {
		this.startLontitude = startLontitude;
	}
	public double getEndLatitude() {
		return endLatitude;
	}
	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}
	public double getEndLontitude() {
		return endLontitude;
	}
	public void setEndLontitude(double endLontitude) {
		this.endLontitude = endLontitude;
	}
	
}
