/*
 * Plain data holder for one reply: the ids of the reply, its parent reply, the item it belongs to
 * and its author, plus its text, the author's nickname and avatar, and two time strings. Every
 * field is read and written only through its getter and setter, with no checks.
 */
package com.gallerel.chengdu.bashi.interactive.model;

public class Reply {
	private int interactiveReplyID;

	/**
	 * replayActionType is stored and returned unchanged; this class defines and checks no values
	 * for it, so its meaning rests with the callers.
	 */
	private int replayActionType;

	/**
	 * 评论对应的 消息Id type : infoID
	 */
	private int inforID;

	private int infoType;

	private String replyContent;

	/**
	 * 评论对应的是哪一个评论
	 */
	private int parentID;

	private int userID;

	/**
	 * publishTime and timeInterval are both plain strings, so this class does no date parsing or
	 * ordering; a field never set stays null.
	 */
	private String publishTime;

	private String nickName;

	private String avatarImg;

	/** 时间间隔 */
	private String timeInterval;

	public String getAvatarImg() {
		return avatarImg;
	}

	public void setAvatarImg(String avatarImg) {
		this.avatarImg = avatarImg;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public int getInforID() {
		return inforID;
	}

	public void setInforID(int inforID) {
		this.inforID = inforID;
	}

	public int getInteractiveReplyID() {
		return interactiveReplyID;
	}

	public void setInteractiveReplyID(int interactiveReplyID) {
		this.interactiveReplyID = interactiveReplyID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getReplayActionType() {
		return replayActionType;
	}

	public void setReplayActionType(int replayActionType) {
		this.replayActionType = replayActionType;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}

}
