package com.gallerel.chengdu.bashi.bean;

/**
 * Arguments for like, report, favourite and share actions. Every value, codes included, is a
 * public String, stored unchanged with no checks.
 */
public class ShareRequestBean {
	public String UserID;
	public String ShareType;
	public String PlatType;
	public String InfoID;
	public String InfoType;
	public String Memo;
	/**
	 * 
	 * @param userID
	 *            用户ID，可为空
	 * @param shareType
	 *            0：点赞，1：举报 2、收藏 3:分享
	 * @param platType
	 *            1：bashi，2：hichengdu, 3:hichengdu safe，4：gallerel,5:网站
	 * @param infoID
	 *            帖子ID,UserShowID
	 * @param infoType
	 *            0：贴子，1：评论
	 * @param memo
	 *            举报原因
	 */
	public ShareRequestBean(String userID, String shareType, String platType,
			String infoID, String infoType, String memo) {
		super();
		UserID = userID;
		ShareType = shareType;
		PlatType = platType;
		InfoID = infoID;
		InfoType = infoType;
		Memo = memo;
	}

}
