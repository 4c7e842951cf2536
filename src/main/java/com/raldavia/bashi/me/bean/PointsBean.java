/*
 * Plain mutable holder for points-related values. Each field has one getter and one setter and no
 * logic, so a field reads back exactly what was last set.
 */
package com.raldavia.bashi.me.bean;

/**
 * 公交积分相关数据model实体类
 */
public class PointsBean {

	/**
	 * Level, sign-in days, award points and point value are held as strings, so any arithmetic on
	 * them needs parsing first.
	 */
	private String level;
	private String sginDays;
	private String awardPoints;
	/**
	 * getOrnot and finishTask are plain int flags that stay 0 until a setter is called.
	 */
	private int getOrnot;
	private int finishTask;

	private String taskName;
	/**
	 * Unlike the string fields, pointsIcon is an int and defaults to 0 when never set.
	 */
	private int pointsIcon;
	private String pointValue;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSginDays() {
		return sginDays;
	}

	public void setSginDays(String sginDays) {
		this.sginDays = sginDays;
	}

	public String getAwardPoints() {
		return awardPoints;
	}

	public void setAwardPoints(String awardPoints) {
		this.awardPoints = awardPoints;
	}

	public int getGetOrnot() {
		return getOrnot;
	}

	public void setGetOrnot(int getOrnot) {
		this.getOrnot = getOrnot;
	}

	public int getFinishTask() {
		return finishTask;
	}

	public void setFinishTask(int finishTask) {
		this.finishTask = finishTask;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getPointsIcon() {
		return pointsIcon;
	}

	public void setPointsIcon(int pointsIcon) {
		this.pointsIcon = pointsIcon;
	}

	public String getPointValue() {
		return pointValue;
	}

	public void setPointValue(String pointValue) {
		this.pointValue = pointValue;
	}
}
