/*
 * Response model for a collection list: it inherits the shared base response fields and carries
 * the returned entries as a list of MyCollectBean.
 */
package com.raldavia.bashi.me.bean;

import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;

import java.util.ArrayList;

public class MyCollectRespone extends BaseResponse {

	private ArrayList<MyCollectBean> listData;

	public ArrayList<MyCollectBean> getListData() {
		return listData;
	}

	public void setListData(ArrayList<MyCollectBean> listData) {
		this.listData = listData;
	}


}
