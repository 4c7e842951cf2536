/*
 * Carries the points-level page result: its own status and resultdes fields rather than a shared
 * base class, the total sign-in days, the count needed for the next level, and two lists.
 * pointList holds PointsTask entries and levelList holds PointsLevel entries, both nested static
 * classes. All members are plain getters and setters, and the lists stay null until set.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class PointsLevelBean {
	private int status;
	private String resultdes;
	private int totalSignNumber;//总的签到天数
	private int countForNextLevel;//	升级所需数量
	/**
	 * The list holds PointsTask items despite its name. The getter hands back the same ArrayList
	 * object that was set, with no copy, so a caller that adds or removes items changes this
	 * bean's list too.
	 */
	private ArrayList<PointsTask> pointList;//无限生活
	/**
	 * One PointsLevel per level. It is null until setLevelList is called, so callers iterating it
	 * must check for null first.
	 */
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
	
	/**
	 * Declared static, so instances can be created without an enclosing PointsLevelBean. The inner
	 * classes in the other response beans here lack this.
	 */
	public static class PointsTask{
		private String taskName;         //	无限生活名称(看电影、写书评、签到)
		private int isFinishedTask;      //	是否完成(0，1)
		/**
		 * Flags such as isFinishedTask and isGetPoints are 0/1 ints rather than booleans. They
		 * default to 0 when absent.
		 */
		private int bonusPoints;         //	完成得到的积分(50，100)
		private int isGetPoints;         //	本月是否领取了
		private int taskId;
		private int taskRule;           //是否每天都允许投票100-受欢迎的一天(1,2,3)不允许为0，允许为1
		/**
		 * @return 无限生活名称(看电影、写书评、签到)
		 */
		public String getTaskName(){
			return taskName;
		}
		public void setTaskName(String taskName){
			this.taskName = taskName;
		}
		/**
		 * @return 是否完成(0，1)
		 */
		public int getIsFinishedTask() {
			return isFinishedTask;
		}
		
		public void setIsFinishedTask(int isFinishedTask) {
			this.isFinishedTask = isFinishedTask;
		}
		/**
		 * @return 完成得到的积分(50，100) 
		 */
		public int getBonusPoints() {
			return bonusPoints;
		}
		public void setBonusPoints(int bonusPoints) {
			this.bonusPoints = bonusPoints;
		}
		/**
		 * @return 本月是否领取了
		 */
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
	 * Static like PointsTask. It holds one level's id, its completion and claim flags (0/1), its
	 * points reward and two sign-in day counts.
	 */
	public static class PointsLevel{
		private int levelId;             // (1,2,3,4,5)
		private int isFinishedLevel;     //	是否完成(0，1)
		private int isGetLevelPoints;    //	是否获取(0，1)
		private int rankReward;
		/**
		 * signCount and leveNumber both describe sign-in days but are independent fields. Nothing
		 * here derives one from the other or keeps them equal.
		 */
		private int signCount;           // 签到的天数
		private int leveNumber;          //签到天数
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
		/**
		 * @return 积分奖励
		 */
		public int getRankReward() {
			return rankReward;
		}
		public void setRankReward(int rankReward) {
			this.rankReward = rankReward;
		}
		/**
		 * @return 是否获取(0，1)
		 */
		public int getIsGetLevelPoints() {
		    return isGetLevelPoints;
		}
		public void setIsGetLevelPoints(int isGetLevelPoints) {
			this.isGetLevelPoints = isGetLevelPoints;
		}
		/**
		 * @return 是否完成(0，1)
		 */
		public int getIsFinishedLevel() {
			return isFinishedLevel;
		}
		public void setIsFinishedLevel(int isFinishedLevel) {
			this.isFinishedLevel = isFinishedLevel;
		}
		/**
		 * @return 等级  (1,2,3,4,5)
		 */
		public int getLevelId() {
			return levelId;
		}
		public void setLevelId(int levelId) {
			this.levelId = levelId;
		}
	}
}
