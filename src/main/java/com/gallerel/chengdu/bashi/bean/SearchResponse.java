/*
 * Search result envelope: status code, result description and a list of SearchData entries. The
 * list is null until set, and the getter returns the stored list itself.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class SearchResponse {
	private int status;
	private String resultdes;
	private ArrayList<SearchData> list;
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
	public ArrayList<SearchData> getList() {
		return list;
	}
	public void setList(ArrayList<SearchData> list) {
		this.list = list;
	}

	
}
