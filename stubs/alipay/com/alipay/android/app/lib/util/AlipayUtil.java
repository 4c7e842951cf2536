package com.alipay.android.app.lib.util;

/**
 * Stand-in for the Alipay SDK's order helper: writes an order description in the SDK's
 * key="value" form, joined by "&".
 */
public class AlipayUtil {

	public static String getAlipayUrl(String subject, String body, String price, String orderNo,
			String notifyUrl) {
		StringBuilder order = new StringBuilder();
		order.append("out_trade_no=\"").append(orderNo).append('"');
		order.append("&subject=\"").append(subject).append('"');
		order.append("&body=\"").append(body).append('"');
		order.append("&total_fee=\"").append(price).append('"');
		order.append("&notify_url=\"").append(notifyUrl).append('"');
		return order.toString();
	}
}
