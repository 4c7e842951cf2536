/*
 * Adds a list of consumption records to the shared BaseResponse fields. The list stays null until
 * it is set.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class ConsumptionRecordResponse extends BaseResponse {

	
	private ArrayList<ConsumptionRecordBean> listData;

	public ArrayList<ConsumptionRecordBean> getListData() {
		return listData;
	}

	public void setListData(ArrayList<ConsumptionRecordBean> listData) {
		this.listData = listData;
	}

	
   
}
