/*
 * Adds two int ids, drawID and listenID, and a list of DiscoveryBean items to the BaseResponse
 * fields. Each item holds counters (comments, clicks, praise, shares) and strings such as title,
 * cover image, url and content, all as public fields.
 */
package com.gallerel.chengdu.bashi.bean;


import java.io.Serializable;
import java.util.ArrayList;

public class DiscoveryResponse extends BaseResponse implements Serializable {

	private int drawID;
	private int listenID;
	private ArrayList<DiscoveryBean> list;

	public int getDrawID() {
		return drawID;
	}

	public void setDrawID(int drawID) {
		this.drawID = drawID;
	}

	public int getListenID() {
		return listenID;
	}

	public void setListenID(int listenID) {
		this.listenID = listenID;
	}

	public ArrayList<DiscoveryBean> getList() {
		return list;
	}

	public void setList(ArrayList<DiscoveryBean> list) {
		this.list = list;
	}

	/**
	 * This is an inner, non-static class, so each instance keeps a reference to its enclosing
	 * DiscoveryResponse, and serializing one item also serializes that outer object.
	 */
	public class DiscoveryBean implements Serializable {

		public int infoType;
		public int infoID;
		public int linkType;
		public int commentNum;
		public int clickCount;
		public int praiseCount;
		public int shareCount;
		public String title;
		public String coverImg;
		public String url;
		public String content;
		public String imageUrl;
	}

}
