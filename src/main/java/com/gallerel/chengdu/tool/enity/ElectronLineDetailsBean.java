/*
 * Describes one line with its end stations, service times, integer flags, a change notice and an
 * ordered station list, on top of the inherited response fields. Every accessor stores and returns
 * references unchanged, so a caller that edits the returned list edits this bean's list.
 */
package com.gallerel.chengdu.tool.enity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable along with its two inner classes; no serialVersionUID is declared, so the stream id
 * follows the class shape.
 */
public class ElectronLineDetailsBean extends BaseResponse implements Serializable{
	private String beginstation;
	private String endstation;
	private String begintime;
	private String endtime;
	private int isFaved;
	private int linetype;
	private int isRuntime;
	private ChangeNoticeBean changeNotice;
	private List<ElectronStationListBean> list;
	

	public String getBeginstation() {
		return beginstation;
	}

	public void setBeginstation(String beginstation) {
		this.beginstation = beginstation;
	}

	public String getEndstation() {
		return endstation;
	}

	public void setEndstation(String endstation) {
		this.endstation = endstation;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getIsFaved() {
		return isFaved;
	}

	public void setIsFaved(int isFaved) {
		this.isFaved = isFaved;
	}

	public int getLinetype() {
		return linetype;
	}

	public void setLinetype(int linetype) {
		this.linetype = linetype;
	}

	public int getIsRuntime() {
		return isRuntime;
	}

	public void setIsRuntime(int isRuntime) {
		this.isRuntime = isRuntime;
	}

	public List<ElectronStationListBean> getList() {
		return list;
	}

	public void setList(List<ElectronStationListBean> list) {
		this.list = list;
	}

	/**
	 * @return the changeNotice
	 */
	public ChangeNoticeBean getChangeNotice() {
		return changeNotice;
	}

	/**
	 * @param changeNotice the changeNotice to set
	 */
	public void setChangeNotice(ChangeNoticeBean changeNotice) {
		this.changeNotice = changeNotice;
	}

	/**
	 * Non-static inner class: constructing one needs an outer ElectronLineDetailsBean, and each
	 * instance keeps a hidden reference to it that is serialized along with it.
	 */
	public class ElectronStationListBean implements Serializable{
		public String station;
	    public int inStation;
	    public int outStation;
	    /**
	     * Coordinates are held as strings, so numeric use needs parsing and a null check.
	     */
	    public String lon;
		public String lat;
		public String gpsnumber;
	}
	public class ChangeNoticeBean implements Serializable{
		public String title;
		public String coverImg;
		public String content;
		public int praiseCount;
		public int clickCount;
		public int shareCount;
		public int commentNum;
		public String url;
		public int infoID;
		public int infoType;
	}
}
