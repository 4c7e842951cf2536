/*
 * Holds one user's profile, login data and session token as plain fields with matching getters and
 * setters. Nothing is checked or derived here, so each value is exactly what the server reply or
 * table row supplied, and a string field is null when it was not supplied.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

/**
 * 用户信息：登录返回的 userModel，也是数据库表 user 中的一行。
 * sex is "1" or "0" and sexName its display text; userMark is a comma-separated list of labels;
 * sexName, userMark and collectionCount come only from the server and are not stored in the table.
 * Serializable because it is passed between screens in Intents.
 */
public class UserBean implements Serializable {
    private String avatarImg;
    /**
     * Dates and times here (birth, lastLoginTime, signUpTime) are plain text; this class parses
     * and enforces no format.
     */
    private String birth;
    private String email;
    private String lastLoginTime;
    private String nicKName;
    private String profession;
    private String realName;
    /**
     * Compare with "1" or "0" as strings; sexName is only text for display and is not derived from
     * sex here.
     */
    private String sex;
    private String sexName;
    private String signUpTime;
    private String tel;
    private String userID;
    private String userName;
    private String password;
    private String userType;
    /**
     * Changes only through setToken; this class never clears or renews it.
     */
    private String token;
    /**
     * Kept as text, so a card number keeps any leading zeros that a numeric type would drop.
     */
    private String busCardNo;
    /**
     * An int, so a reply or row without a level gives 0 rather than an unknown value.
     */
    private int currentLevel;
    /**
     * Split with split(","): "a,b" gives two labels, while an empty string gives one empty label,
     * so skip empty items when showing them.
     */
    private String userMark;
    /**
     * Also an int with default 0, so an object filled from the table reads 0 here until the server
     * value is set.
     */
    private int collectionCount;

    public String getAvatarImg() {
        return avatarImg;
    }

    public void setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getNicKName() {
        return nicKName;
    }

    public void setNicKName(String nicKName) {
        this.nicKName = nicKName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getSignUpTime() {
        return signUpTime;
    }

    public void setSignUpTime(String signUpTime) {
        this.signUpTime = signUpTime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBusCardNo() {
        return busCardNo;
    }

    public void setBusCardNo(String busCardNo) {
        this.busCardNo = busCardNo;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public String getUserMark() {
        return userMark;
    }

    public void setUserMark(String userMark) {
        this.userMark = userMark;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }
}
