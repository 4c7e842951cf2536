package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay SDK's pay entry point. Billing cannot be had here, so a payment is
 * never made: pay() always answers 6001 (not paid, the user left the payment) in the SDK's
 * result format, resultStatus={code};memo={message};result={}.
 */
public class AliPay {
	private static final String RESULT_NOT_PAID = "resultStatus={6001};memo={用户中途取消支付};result={}";

	private final Activity activity;
	private final Handler handler;

	public AliPay(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Called on a worker thread with the order description; returns the payment result.
	 */
	public String pay(String orderInfo) {
		return RESULT_NOT_PAID;
	}
}
