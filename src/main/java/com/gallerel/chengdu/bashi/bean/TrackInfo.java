/*
 * Extends BaseResponse with a big image string, comment and praise counts and an int praise flag.
 */
package com.gallerel.chengdu.bashi.bean;

public class TrackInfo extends BaseResponse {
  private String  BigImage;
  /**
   * Both counts are Strings. Updating one locally, for example after a praise, means parsing it
   * first: "12" becomes 12, then 13, then "13".
   */
  private String  CommentCount;
  private String  PraiseCount;
  private int isPraise;
public String getBigImage() {
	return BigImage;
}
public void setBigImage(String bigImage) {
	BigImage = bigImage;
}
public String getCommentCount() {
	return CommentCount;
}
public void setCommentCount(String commentCount) {
	CommentCount = commentCount;
}
public String getPraiseCount() {
	return PraiseCount;
}
public void setPraiseCount(String praiseCount) {
	PraiseCount = praiseCount;
}
public int getIsPraise() {
	return isPraise;
}
public void setIsPraise(int isPraise) {
	this.isPraise = isPraise;
}
  
}
