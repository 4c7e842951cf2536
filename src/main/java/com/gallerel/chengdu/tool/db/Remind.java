/*
 * Serializable holder for one bus reminder row. Each field has a plain getter and setter with no
 * checks, and the step, line and location values are all kept as text.
 */
package com.gallerel.chengdu.tool.db;

import java.io.Serializable;

/**
 * 公交提醒（表 remind）：type 1 为上车提醒，2 为下车提醒。上车提醒的 longitude 存车牌号。
 */
public class Remind implements Serializable {
	private String step;
	private String owner;
	/**
	 * Coordinates are kept as text rather than numbers, so an empty or malformed value only fails
	 * where some caller parses it.
	 */
	private String latitude;
	private String longitude;
	private int type;
	private String line;
	private int lineType;

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}
}
