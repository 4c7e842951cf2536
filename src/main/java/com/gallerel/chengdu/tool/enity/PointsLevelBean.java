/*
 * Groups a status and result text with a total sign count, a count for the next level, and two
 * lists, one of PointsTask entries and one of PointsLevel entries. The two static nested classes
 * are plain getter and setter holders that callers fill in and place in those lists. None of these
 * classes is Serializable, unlike several of the other beans here.
 */
package com.gallerel.chengdu.tool.enity;

import java.util.ArrayList;

public class PointsLevelBean{
	/**
	 * Static nested, so it can be created without a PointsLevelBean; its flag-like ints such as
	 * isGetLevelPoints and isFinishedLevel read 0 until set.
	 */
	public static class PointsLevel {
		private int leveNumber;
		private int signCount;
		private int rankReward;
		private int isGetLevelPoints;
		private int isFinishedLevel;
		private int levelId;
		
		public int getLeveNumber() {
			return leveNumber;
		}
		public void setLeveNumber(int leveNumber) {
			this.leveNumber = leveNumber;
		}
		public int getSignCount() {
			return signCount;
		}
		public void setSignCount(int signCount) {
			this.signCount = signCount;
		}
		public int getRankReward() {
			return rankReward;
		}
		public void setRankReward(int rankReward) {
			this.rankReward = rankReward;
		}
		public int getIsGetLevelPoints() {
			return isGetLevelPoints;
		}
		public void setIsGetLevelPoints(int isGetLevelPoints) {
			this.isGetLevelPoints = isGetLevelPoints;
		}
		public int getIsFinishedLevel() {
			return isFinishedLevel;
		}
		public void setIsFinishedLevel(int isFinishedLevel) {
			this.isFinishedLevel = isFinishedLevel;
		}
		public int getLevelId() {
			return levelId;
		}
		public void setLevelId(int levelId) {
			this.levelId = levelId;
		}
		
	}
	/**
	 * Also static nested and independent of the outer object; isFinishedTask and isGetPoints are
	 * ints, so their meaning rests on the values the caller or the data supplies.
	 */
	public static class PointsTask {
		private String taskName;
		private int isFinishedTask;
		private int bonusPoints;
		private int isGetPoints;
		private int taskId;
		private int taskRule;
		public String getTaskName() {
			return taskName;
		}
		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}
		public int getIsFinishedTask() {
			return isFinishedTask;
		}
		public void setIsFinishedTask(int isFinishedTask) {
			this.isFinishedTask = isFinishedTask;
		}
		public int getBonusPoints() {
			return bonusPoints;
		}
		public void setBonusPoints(int bonusPoints) {
			this.bonusPoints = bonusPoints;
		}
		public int getIsGetPoints() {
			return isGetPoints;
		}
		public void setIsGetPoints(int isGetPoints) {
			this.isGetPoints = isGetPoints;
		}
		public int getTaskId() {
			return taskId;
		}
		public void setTaskId(int taskId) {
			this.taskId = taskId;
		}
		public int getTaskRule() {
			return taskRule;
		}
		public void setTaskRule(int taskRule) {
			this.taskRule = taskRule;
		}
		
	}

	/**
	 * This class extends nothing, so it declares its own status and resultdes rather than
	 * inheriting them.
	 */
	private int status;
	private String resultdes;
	private int totalSignNumber;
	private int countForNextLevel;
	/**
	 * pointList holds PointsTask objects despite its name, while levelList holds PointsLevel
	 * objects; both are stored and returned by reference and are null until set.
	 */
	private ArrayList<PointsTask> pointList;
	private ArrayList<PointsLevel> levelList;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getResultdes() {
		return resultdes;
	}
	public void setResultdes(String resultdes) {
		this.resultdes = resultdes;
	}
	public int getTotalSignNumber() {
		return totalSignNumber;
	}
	public void setTotalSignNumber(int totalSignNumber) {
		this.totalSignNumber = totalSignNumber;
	}
	public int getCountForNextLevel() {
		return countForNextLevel;
	}
	public void setCountForNextLevel(int countForNextLevel) {
		this.countForNextLevel = countForNextLevel;
	}
	public ArrayList<PointsTask> getPointList() {
		return pointList;
	}
	public void setPointList(ArrayList<PointsTask> pointList) {
		this.pointList = pointList;
	}
	public ArrayList<PointsLevel> getLevelList() {
		return levelList;
	}
	public void setLevelList(ArrayList<PointsLevel> levelList) {
		this.levelList = levelList;
	}

	
	
}
