/*
 * Adds a UserBean, kept by reference and null until set, to the inherited response.
 */
package com.gallerel.chengdu.tool.enity;

public class OtherLoginResponse extends BaseResponse{

	private UserBean userModel;

	public UserBean getUserModel() {
		return userModel;
	}

	public void setUserModel(UserBean userModel) {
		this.userModel = userModel;
	}
}
