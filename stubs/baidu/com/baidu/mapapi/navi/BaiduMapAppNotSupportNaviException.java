package com.baidu.mapapi.navi;

/**
 * Stand-in for the Baidu map SDK: thrown when the Baidu Maps app cannot do the navigation.
 */
public class BaiduMapAppNotSupportNaviException extends Exception {

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
