/*
 * Holds the state of a user's points screen: current points and level, today's sign-in flag, the
 * sign-in streak and the points the next sign-in gives. It also holds counts of four colored
 * posters, lottery and task flags with their instruction texts, and a bonus and action link. Each
 * field is a private primitive or String behind a plain getter and setter with no checks or
 * derived values. A getter returns whatever was last set.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class PointsBeanResponse extends BaseResponse implements Serializable {
	private int currentPoints;//积分
	private int currentLevel;//等级
	/**
	 * As an int this defaults to 0, so a response that never set it reads as "not signed in". The
	 * same default makes isHasTask and isHasLottery read as "none" when unset.
	 */
	private int isSign;//是否签到，0：未签到，1：已签到
	private int seriesSignNumber;//连续签到天数
	private int nextSignPoints;//下次签到可获取的积分数
	/**
	 * The four poster counts are separate fields and no total is kept. A caller wanting all
	 * posters must add red + green + blue + purple itself, for example 2 + 0 + 1 + 3 = 6.
	 */
	private int red;//红色海报个数
	private int green;//绿色海报个数
	private int blue;//蓝色海报个数
	private int purple;//紫色海报个数
	/**
	 * An unset lotteryId is null, not the empty string that marks "no gift". A caller that only
	 * calls isEmpty() on it would get a NullPointerException, so both null and "" need handling.
	 */
	private String lotteryId;// 	积分抽奖标识，如果为空字符串则没有将要获得的礼品；如果不为空，则弹出receiveLotteryView，点击后调用带上lotteryid参数的领取接口
	private int bonusPoints;// 	分享、发微博双赛道而获得的积分数
	private String actionUrl;// 	”发微博+20分”，跳转到newsDetailActivity
	private int isHasTask;//是否有任务，0：没有，1：有
	private int isHasLottery;//是否可参与抽奖，0：没有，1：有
	private String taskInstruction;//任务说明
	private String lotteryInstruction;//抽奖说明
	public int getIsHasTask() {
		return isHasTask;
	}
	public void setIsHasTask(int isHasTask) {
		this.isHasTask = isHasTask;
	}
	public String getTaskInstruction() {
		return taskInstruction;
	}
	public void setTaskInstruction(String taskInstruction) {
		this.taskInstruction = taskInstruction;
	}
	public int getIsHasLottery() {
		return isHasLottery;
	}
	public void setIsHasLottery(int isHasLottery) {
		this.isHasLottery = isHasLottery;
	}
	public String getLotteryInstruction() {
		return lotteryInstruction;
	}
	public void setLotteryInstruction(String lotteryInstruction) {
		this.lotteryInstruction = lotteryInstruction;
	}
	public int getSeriesSignNumber() {
		return seriesSignNumber;
	}
	public void setSeriesSignNumber(int seriesSignNumber) {
		this.seriesSignNumber = seriesSignNumber;
	}
	public int getIsSign() {
		return isSign;
	}
	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}
	public int getBonusPoints() {
		return bonusPoints;
	}
	public void setBonusPoints(int bonusPoints) {
		this.bonusPoints = bonusPoints;
	}
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	public String getLotteryId() {
		return lotteryId;
	}
	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}
	public int getCurrentLevel() {
		return currentLevel;
	}
	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
	public int getNextSignPoints() {
		return nextSignPoints;
	}
	public void setNextSignPoints(int nextSignPoints) {
		this.nextSignPoints = nextSignPoints;
	}
	public int getGreen() {
		return green;
	}
	public void setGreen(int green) {
		this.green = green;
	}
	public int getRed() {
		return red;
	}
	public void setRed(int red) {
		this.red = red;
	}
	public int getBlue() {
		return blue;
	}
	public void setBlue(int blue) {
		this.blue = blue;
	}
	public int getPurple() {
		return purple;
	}
	public void setPurple(int purple) {
		this.purple = purple;
	}
	public int getCurrentPoints() {
		return currentPoints;
	}
	public void setCurrentPoints(int currentPoints) {
		this.currentPoints = currentPoints;
	}
}
