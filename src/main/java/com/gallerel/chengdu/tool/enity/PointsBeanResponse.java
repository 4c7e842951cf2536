package com.gallerel.chengdu.tool.enity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing fields changes the derived one, and older
 * serialized copies stop reading.
 */
public class PointsBeanResponse extends BaseResponse implements Serializable{
	private int bonusPoints;
	private int currentPoints;
	/**
	 * nextSignPoints, currentPoints and bonusPoints are separate ints. Nothing here derives one
	 * from another.
	 */
	private int nextSignPoints;
	private int currentLevel;
	/**
	 * isSign, isHasLottery and isHasTask are int flags, not booleans. Every int here reads 0 when
	 * never set.
	 */
	private int isSign;
	private int seriesSignNumber;
	private int isHasLottery;
	/**
	 * lotteryId is text, so an unset value is null rather than 0.
	 */
	private String lotteryId;
	private String lotteryInstruction;
	private int isHasTask;
	private String taskInstruction;
	/**
	 * @return the isHasTask
	 */
	public int getIsHasTask() {
		return isHasTask;
	}
	/**
	 * @param isHasTask the isHasTask to set
	 */
	public void setIsHasTask(int isHasTask) {
		this.isHasTask = isHasTask;
	}
	/**
	 * @return the taskInstruction
	 */
	public String getTaskInstruction() {
		return taskInstruction;
	}
	/**
	 * @param taskInstruction the taskInstruction to set
	 */
	public void setTaskInstruction(String taskInstruction) {
		this.taskInstruction = taskInstruction;
	}
	/**
	 * @return the isHasLottery
	 */
	public int getIsHasLottery() {
		return isHasLottery;
	}
	/**
	 * @param isHasLottery the isHasLottery to set
	 */
	public void setIsHasLottery(int isHasLottery) {
		this.isHasLottery = isHasLottery;
	}
	/**
	 * @return the lotteryInstruction
	 */
	public String getLotteryInstruction() {
		return lotteryInstruction;
	}
	/**
	 * @param lotteryInstruction the lotteryInstruction to set
	 */
	public void setLotteryInstruction(String lotteryInstruction) {
		this.lotteryInstruction = lotteryInstruction;
	}
	/**
	 * @return the seriesSignNumber
	 */
	public int getSeriesSignNumber() {
		return seriesSignNumber;
	}
	/**
	 * @param seriesSignNumber the seriesSignNumber to set
	 */
	public void setSeriesSignNumber(int seriesSignNumber) {
		this.seriesSignNumber = seriesSignNumber;
	}
	/**
	 * @return the isSign
	 */
	public int getIsSign() {
		return isSign;
	}
	/**
	 * @param isSign the isSign to set
	 */
	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}
	/**
	 * @return the bonusPoints
	 */
	public int getBonusPoints() {
		return bonusPoints;
	}
	/**
	 * @param bonusPoints the bonusPoints to set
	 */
	public void setBonusPoints(int bonusPoints) {
		this.bonusPoints = bonusPoints;
	}
	/**
	 * Declared mid-class, after other accessors, but it is an ordinary field that stays null until
	 * set.
	 */
	private String actionUrl;
	
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	/**
	 * @return the lotteryId
	 */
	public String getLotteryId() {
		return lotteryId;
	}
	/**
	 * @param lotteryId the lotteryId to set
	 */
	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}
	/**
	 * @return the currentLevel
	 */
	public int getCurrentLevel() {
		return currentLevel;
	}
	/**
	 * @param currentLevel the currentLevel to set
	 */
	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
	/**
	 * @return the nextSignPoints
	 */
	public int getNextSignPoints() {
		return nextSignPoints;
	}
	/**
	 * @param nextSignPoints the nextSignPoints to set
	 */
	public void setNextSignPoints(int nextSignPoints) {
		this.nextSignPoints = nextSignPoints;
	}
	/**
	 * 绿色
	 */
	private int green;
	/**
	 * 红色
	 */
	private int red;	
	/**
	 * green, red, blue and purple are plain ints with no range check. Each reads 0 until set.
	 */
	private int blue;
	private int purple;
	/**
	 * @return the green
	 */
	public int getGreen() {
		return green;
	}

	/**
	 * @param green the green to set
	 */
	public void setGreen(int green) {
		this.green = green;
	}

	/**
	 * @return the red
	 */
	public int getRed() {
		return red;
	}

	/**
	 * @param red the red to set
	 */
	public void setRed(int red) {
		this.red = red;
	}

	/**
	 * @return the blue
	 */
	public int getBlue() {
		return blue;
	}

	/**
	 * @param blue the blue to set
	 */
	public void setBlue(int blue) {
		this.blue = blue;
	}

	/**
	 * @return the purple
	 */
	public int getPurple() {
		return purple;
	}

	/**
	 * @param purple the purple to set
	 */
	public void setPurple(int purple) {
		this.purple = purple;
	}

	/**
	 * @return the currentPoints
	 */
	public int getCurrentPoints() {
		return currentPoints;
	}
	/**
	 * @param currentPoints the currentPoints to set
	 */
	public void setCurrentPoints(int currentPoints) {
		this.currentPoints = currentPoints;
	}
}
