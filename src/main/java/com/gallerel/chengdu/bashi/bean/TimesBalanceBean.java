/*
 * Public serializable fields lastedDate, remainTimes and month, with no accessors.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class TimesBalanceBean implements Serializable {

	public String lastedDate;
	public int remainTimes;
	public int month;

}
