/*
 * Describes one bus line: its run times, name, bus list text, direction, line type, whether it is
 * within run time, an ordered list of stops and a current stop. Stops are BusLineObject values
 * with coordinates, a GPS text, a name and an order number. addBusLineObject appends to a list the
 * constructor creates, and getBusLineList returns that same list. Accessors use camel-case names
 * over snake-case fields.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

import java.util.ArrayList;
import java.util.List;

public class BusLineDetail {
	private List<BusLineObject> buslines;
	private String begin_time;
	private String bus_list;
	private String bus_name;
	/**
	 * Uses the stop type, so the current stop carries coordinates and order as well as a name.
	 */
	private BusLineObject currentStation;
	private String direction;
	private String end_time;
	private boolean in_run_time;
	private int line_type;
	
	
	/**
	 * Creating the list here lets addBusLineObject append without a null check; no setter replaces
	 * it.
	 */
	public BusLineDetail() {
		buslines = new ArrayList<BusLineDetail.BusLineObject>();
	}
	public String getBeginTime() {
		return begin_time;
	}
	public void setBeginTime(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getBusList() {
		return bus_list;
	}
	public void setBusList(String bus_list) {
		this.bus_list = bus_list;
	}
	public String getBusName() {
		return bus_name;
	}
	public void setBusName(String bus_name) {
		this.bus_name = bus_name;
	}
	public BusLineObject getCurrentStation() {
		return currentStation;
	}
	public void setCurrentStation(BusLineObject currentStation) {
		this.currentStation = currentStation;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getEndTime() {
		return end_time;
	}
	public void setEndTime(String end_time) {
		this.end_time = end_time;
	}
	/**
	 * A primitive boolean, so it reads false until set.
	 */
	public boolean isInRunTime() {
		return in_run_time;
	}
	public void setInRunTime(boolean in_run_time) {
		this.in_run_time = in_run_time;
	}
	public int getLineType() {
		return line_type;
	}
	public void setLineType(int line_type) {
		this.line_type = line_type;
	}
	public void addBusLineObject(BusLineObject bus){
		this.buslines.add(bus);
	}
	public List<BusLineObject> getBusLineList(){
		return this.buslines;
	}
	
	/**
	 * Static, so stops can be built without a BusLineDetail; station_order is stored as given and
	 * the list keeps the order of the add calls, not of this number.
	 */
	public static class BusLineObject{
		private double latitude;
		private double longitude;
		private String station_gps;
		private String station_name;
		private int station_order;
		
		
		
		public double getLatitude() {
			return latitude;
		}
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		public double getLongitude() {
			return longitude;
		}
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
		public String getStationGps() {
			return station_gps;
		}
		public void setStationGps(String station_gps) {
			this.station_gps = station_gps;
		}
		public String getStationName() {
			return station_name;
		}
		public void setStationName(String station_name) {
			this.station_name = station_name;
		}
		public int getStationOrder() {
			return station_order;
		}
		public void setStationOrder(int station_order) {
			this.station_order = station_order;
		}
		
		
	}
}
