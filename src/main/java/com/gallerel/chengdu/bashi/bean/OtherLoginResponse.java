/*
 * Login response holding the returned UserBean on top of BaseResponse.
 */
package com.gallerel.chengdu.bashi.bean;

public class OtherLoginResponse extends BaseResponse {
    private UserBean userModel;

    public UserBean getUserModel() {
        return userModel;
    }

    public void setUserModel(UserBean userModel) {
        this.userModel = userModel;
    }
}
