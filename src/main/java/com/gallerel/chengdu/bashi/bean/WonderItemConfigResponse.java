/*
 * Extends BaseResponse with a list of WonderItemConfigBean. The list is null until set, and the
 * getter returns the stored list itself.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class WonderItemConfigResponse extends BaseResponse {

	private ArrayList<WonderItemConfigBean> listData;

	public ArrayList<WonderItemConfigBean> getListData() {
		return listData;
	}

	public void setListData(ArrayList<WonderItemConfigBean> listData) {
		this.listData = listData;
	}
}
