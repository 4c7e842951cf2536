/*
 * Plain data holder for one reply in an interactive thread. It holds the reply id and text, an
 * action type with parent and content ids that attach the reply to something else, and the
 * author's id, avatar and nickname. Two time strings complete it. No field is validated or
 * computed, so each getter returns exactly what its setter stored.
 */
package com.gallerel.chengdu.bashi.bean;

public class Reply {
	private int interactiveReplyID;// int 回复ID
	private String replyContent;// string 回复内容
	/**
	 * Only 0, 1 and 2 are described, but the setter accepts any int. Other values pass through
	 * unchecked, and an unset value reads as 0.
	 */
	private int replayActionType;// int 关联类型(0->回复内容；1->回复评论；2->回复回复)
	private int parentID;// int 父级ID
	private int contentID;// int 关联数据ID
	private int userID;// int 用户ID
	private String avatarImg;// string 用户头像
	private String nicKName;// string 用户昵称
	/**
	 * Both time values are kept as Strings. Nothing in this class parses publishTime or computes
	 * timeInterval from it, so the two can disagree if set separately.
	 */
	private String publishTime;// string 发布时间
	private String timeInterval;

	
	public int getInteractiveReplyID() {
		return interactiveReplyID;
	}

	public void setInteractiveReplyID(int interactiveReplyID) {
		this.interactiveReplyID = interactiveReplyID;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public int getReplayActionType() {
		return replayActionType;
	}

	public void setReplayActionType(int replayActionType) {
		this.replayActionType = replayActionType;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getContentID() {
		return contentID;
	}

	public void setContentID(int contentID) {
		this.contentID = contentID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getAvatarImg() {
		return avatarImg;
	}

	public void setAvatarImg(String avatarImg) {
		this.avatarImg = avatarImg;
	}

	public String getNicKName() {
		return nicKName;
	}

	public void setNicKName(String nicKName) {
		this.nicKName = nicKName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}

}
