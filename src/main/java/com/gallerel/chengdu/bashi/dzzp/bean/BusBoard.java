/*
 * Holds a status code, a result description and a list of BusBoardLine entries. The list starts
 * empty, is grown only by addBusList, and getBusList returns that same list.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

import java.util.ArrayList;
import java.util.List;

public class BusBoard {
	private int status;
	private String resultdes;
	private List<BusBoardLine> busList = new ArrayList<BusBoardLine>();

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

	public List<BusBoardLine> getBusList() {
		return busList;
	}

	public void addBusList(BusBoardLine busList) {
		this.busList.add(busList);
	}

}
