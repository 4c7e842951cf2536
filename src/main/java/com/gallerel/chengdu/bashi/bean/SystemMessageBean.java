/*
 * One system message row with public fields. itemType decides whether the row shows a date, the
 * message content or an empty placeholder, and an unset itemType of 0 means a date row.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class SystemMessageBean implements Serializable{

	public String groupTime;
	public String MID;
	public String Title;
	public String Summary;
	public String ImgUrl;
	public String LinkUrl;
	public String AddTime;
	public int position;
	public int itemType;//0:表示界面显示日期,1:表示界面显示消息内容,2:表示界面显示空
}
