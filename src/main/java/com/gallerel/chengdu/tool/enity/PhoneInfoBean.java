/*
 * Holds two display dimensions, height and width, as ints that read 0 until set; their units are
 * whatever the caller stores.
 */
package com.gallerel.chengdu.tool.enity;

public class PhoneInfoBean {
	private int disHeight;
	private int disWidth;
	
	public int getDisHeight() {
		return disHeight;
	}
	public void setDisHeight(int disHeight) {
		this.disHeight = disHeight;
	}
	public int getDisWidth() {
		return disWidth;
	}
	public void setDisWidth(int disWidth) {
		this.disWidth = disWidth;
	}
	
	
}
