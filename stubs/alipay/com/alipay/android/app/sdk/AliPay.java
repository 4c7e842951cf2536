package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay SDK's pay entry point. Billing cannot be had here, so a payment is
 * never made: pay() answers 6001 (not paid, the user left the payment) in the SDK's result
 * format, resultStatus={code};memo={message};result={}. Only a test may set paidForTests, which
 * makes it answer 9000 (paid).
 */
public class AliPay {
	private static final String RESULT_NOT_PAID = "resultStatus={6001};memo={用户中途取消支付};result={}";
	private static final String RESULT_PAID = "resultStatus={9000};memo={支付成功};result={}";

	/** Set only by tests, to take the app's paid branch; the stand-in never pays by itself. */
	public static boolean paidForTests;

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
		return paidForTests ? RESULT_PAID : RESULT_NOT_PAID;
	}
}
