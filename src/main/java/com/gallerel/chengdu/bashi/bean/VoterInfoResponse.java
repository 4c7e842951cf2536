/*
 * Response with one voter's profile: UName, Gender, Logo, LV and Tags. Every value is a String
 * with plain accessors.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class VoterInfoResponse extends BaseResponse implements Serializable{

	private String UName;
	private String Gender;
	private String Logo;
	private String LV;
	/**
	 * Tags is held as a single String, and nothing here splits it into separate tags.
	 */
	private String Tags;
	public String getUName() {
		return UName;
	}
	public void setUName(String uName) {
		UName = uName;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getLV() {
		return LV;
	}
	public void setLV(String lV) {
		LV = lV;
	}
	public String getTags() {
		return Tags;
	}
	public void setTags(String tags) {
		Tags = tags;
	}
	
}
