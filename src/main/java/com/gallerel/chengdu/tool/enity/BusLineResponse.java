/*
 * Adds a LineBean list to the BaseResponse imported from bashi.bean; the list is stored and
 * returned by reference and is null until set.
 */
package com.gallerel.chengdu.tool.enity;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;

public class BusLineResponse extends BaseResponse {
	private ArrayList<LineBean> lineList;

	public ArrayList<LineBean> getLineList() {
		return lineList;
	}

	public void setLineList(ArrayList<LineBean> lineList) {
		this.lineList = lineList;
	}
	
}
