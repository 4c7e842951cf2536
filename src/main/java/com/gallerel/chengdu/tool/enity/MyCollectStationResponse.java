/*
 * Has the same shape as BusLineResponse: a LineBean list, kept by reference and null until set,
 * added to the BaseResponse from bashi.bean.
 */
package com.gallerel.chengdu.tool.enity;

import com.gallerel.chengdu.bashi.bean.BaseResponse;

import java.util.ArrayList;

public class MyCollectStationResponse extends BaseResponse {
	private ArrayList<LineBean> lineList;

	public ArrayList<LineBean> getLineList() {
		return lineList;
	}

	public void setLineList(ArrayList<LineBean> lineList) {
		this.lineList = lineList;
	}
	
}
