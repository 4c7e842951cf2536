/*
 * Holds one card consumption record: a card type, an int type code, the changed amount, the
 * remaining amount or ride count, a time, the line number and the bus number. Apart from the two
 * int codes, every value is kept as a String exactly as received, and each field has a plain
 * getter and setter.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

/**
 * Being Serializable lets a record travel in an Intent extra or a Bundle.
 */
public class ConsumptionRecordBean implements Serializable {

	private int cardType;// 卡类型
	private int type;
	private String addValue;//变化的金额
	private String remainValue;//剩余的金额或次数
	private String addTime;
	private String lineNumString;// 上车的线路号
	private String busNum;

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAddValue() {
		return addValue;
	}

	public void setAddValue(String addValue) {
		this.addValue = addValue;
	}

	public String getRemainValue() {
		return remainValue;
	}

	public void setRemainValue(String remainValue) {
		this.remainValue = remainValue;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getLineNumString() {
		return lineNumString;
	}

	public void setLineNumString(String lineNumString) {
		this.lineNumString = lineNumString;
	}

	public String getBusNum() {
		return busNum;
	}

	public void setBusNum(String busNum) {
		this.busNum = busNum;
	}

	

}
