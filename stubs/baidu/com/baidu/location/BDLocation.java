/*
 * Plain holder whose package-private fields LocationClient fills; hasRadius needs a positive
 * radius, hasAddr a non-null address.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: one position fix with its address parts, as LocationClient
 * builds it from the device setting.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	double latitude;
	double longitude;
	int locType;
	String coorType;
	String time;
	float radius;
	float speed;
	int satelliteNumber;
	String addrStr;
	String country;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getCoorType() {
		return coorType;
	}

	public String getTime() {
		return time;
	}

	public boolean hasRadius() {
		return radius > 0;
	}

	public float getRadius() {
		return radius;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
