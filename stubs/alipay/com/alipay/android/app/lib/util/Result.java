package com.alipay.android.app.lib.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;

/**
 * Stand-in for the Alipay SDK's result parser. It reads a result string of the form
 * resultStatus={code};memo={message};result={...}: getResultNum() is the code ("9000" paid),
 * getResult() the message. It also holds the order number of the last YiBao payment.
 */
public class Result {
	private static String orderNo;

	private final String resultNum;
	private final String memo;

	public Result(Context context, String raw) {
		resultNum = value(raw, "resultStatus");
		memo = value(raw, "memo");
	}

	public String getResult() {
		return memo;
	}

	public String getResultNum() {
		return resultNum;
	}

	public static String getOrderNo() {
		return orderNo;
	}

	public static void setOrderNo(String no) {
		orderNo = no;
	}

	private static String value(String raw, String key) {
		if (raw == null) {
			return "";
		}
		Matcher m = Pattern.compile(key + "=\\{(.*?)\\}").matcher(raw);
		return m.find() ? m.group(1) : "";
	}
}
