/*
 * Response grouping system messages. Each SystemMessageModelBean pairs a GroupTime with its list
 * of SystemMessageBean rows.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class SystemMessageResponse extends BaseResponse{

	private ArrayList<SystemMessageModelBean> SysMsgList;

	public ArrayList<SystemMessageModelBean> getSysMsgList() {
		return SysMsgList;
	}

	public void setSysMsgList(ArrayList<SystemMessageModelBean> sysMsgList) {
		SysMsgList = sysMsgList;
	}
	
	
	/**
	 * Non-static inner class, so each instance needs an enclosing SystemMessageResponse. Its
	 * GroupTime is separate from the groupTime field on each SystemMessageBean, and nothing here
	 * copies one into the other.
	 */
	public class SystemMessageModelBean{
	private String GroupTime;
	private ArrayList<SystemMessageBean> SysMsgModelList;
	public String getGroupTime() {
		return GroupTime;
	}
	public void setGroupTime(String groupTime) {
		GroupTime = groupTime;
	}
	public ArrayList<SystemMessageBean> getSysMsgModelList() {
		return SysMsgModelList;
	}
	public void setSysMsgModelList(ArrayList<SystemMessageBean> sysMsgModelList) {
		SysMsgModelList = sysMsgModelList;
	}
	
}
}
