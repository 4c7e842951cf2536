/*
 * Plain holder for one locally saved favorite. Its three fields have setters and getters that do
 * no checks, so any type number or null text is kept exactly as given.
 */
package com.gallerel.chengdu.tool.db;

/**
 * 本地收藏（表 FavoriteObject）：type 1 为公交线路，detail 为线路名，owner 为用户。
 */
public class FavoriteObject {
	private int type;
	private String detail;
	private String owner;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
