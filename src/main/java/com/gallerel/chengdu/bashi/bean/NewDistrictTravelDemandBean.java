package com.gallerel.chengdu.bashi.bean;

/**
 * 用户出行诉求（AddUserRequirment 的 data）。It is sent as fastjson text, so the getter names are
 * the names the server receives: userSuggestion, originName, oLatitude, oLongitude,
 * destinationName, dLatitude, dLongitude, userId.
 */
public class NewDistrictTravelDemandBean {

	private String userSuggestion;//诉求内容
	private String originName;//起点名称
	private double oLatitude;//起点纬度
	private double oLongitude;//起点经度
	private String destinationName;//终点名称
	private double dLatitude;//终点纬度
	private double dLongitude;//终点经度
	private String userId;//用户id

	public String getUserSuggestion() {
		return userSuggestion;
	}

	public void setUserSuggestion(String userSuggestion) {
		this.userSuggestion = userSuggestion;
	}

	public String getOriginName() {
		return originName;
	}

	public void setOriginName(String originName) {
		this.originName = originName;
	}

	public double getoLatitude() {
		return oLatitude;
	}

	public void setoLatitude(double oLatitude) {
		this.oLatitude = oLatitude;
	}

	public double getoLongitude() {
		return oLongitude;
	}

	public void setoLongitude(double oLongitude) {
		this.oLongitude = oLongitude;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public double getdLatitude() {
		return dLatitude;
	}

	public void setdLatitude(double dLatitude) {
		this.dLatitude = dLatitude;
	}

	public double getdLongitude() {
		return dLongitude;
	}

	public void setdLongitude(double dLongitude) {
		this.dLongitude = dLongitude;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
