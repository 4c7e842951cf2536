/*
 * Praise state reply: status and result text are public fields, while share count and hasPraised
 * sit behind accessors; hasPraised defaults to false.
 */
package com.gallerel.chengdu.bashi.interactive.parser;

public class PraiseStateResponse {
	public int status;
	public String resultdes;
	private int shareCount;
	private boolean hasPraised;

	public boolean isHasPraised() {
		return hasPraised;
	}

	public void setHasPraised(boolean hasPraised) {
		this.hasPraised = hasPraised;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

}
