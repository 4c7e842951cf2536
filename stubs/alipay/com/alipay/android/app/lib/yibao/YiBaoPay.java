/*
 * Records the listener in a static field, builds a query of the URL-encoded order fields and
 * starts YiBaoPayWebView with it, the order number and both filter URLs.
 */
package com.alipay.android.app.lib.yibao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the YiBao (bank card) pay SDK. It opens the app's YiBaoPayWebView on the pay
 * page of the stand-in server with the order, and the success and failure URL filters the
 * caller gives. The stand-in server's page never leads to the success URL, so a payment is
 * never made here.
 */
public class YiBaoPay {
	private static final String PAY_URL = "http://service.example/BashiGoService/YiBaoPay";

	/** The listener of the payment in progress, read by YiBaoPayWebView. */
	public static YiBaoListener yiBaoListener;

	public static void yiBaoPay(Context context, String yiSuccess, String yiError, String token,
			String workOnCarId, String workOffCarId, String workOnType, String lineName,
			String workOnTotalPrice, String workOffTotalPrice, String routeId, String cycleYear,
			String cycleMonth, String workOnTotalTickets, String workOffTotalTickets, String clientType,
			String clientIp, String payMoney, String oldOrderNo, String time, String totalPrice,
			String discountPrice, String infactPrice, YiBaoListener listener) {
		yiBaoListener = listener;
		String orderNo = !TextUtils.isEmpty(oldOrderNo) ? oldOrderNo
				: "YB" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());

		StringBuilder url = new StringBuilder(PAY_URL).append('?');
		url.append("orderno=").append(encode(orderNo));
		url.append("&token=").append(encode(token));
		url.append("&workoncarid=").append(encode(workOnCarId));
		url.append("&workoffcarid=").append(encode(workOffCarId));
		url.append("&workontype=").append(encode(workOnType));
		url.append("&linename=").append(encode(lineName));
		url.append("&workontotalprice=").append(encode(workOnTotalPrice));
		url.append("&workofftotalprice=").append(encode(workOffTotalPrice));
		url.append("&routeid=").append(encode(routeId));
		url.append("&year=").append(encode(cycleYear));
		url.append("&month=").append(encode(cycleMonth));
		url.append("&workontotaltickets=").append(encode(workOnTotalTickets));
		url.append("&workofftotaltickets=").append(encode(workOffTotalTickets));
		url.append("&clienttype=").append(encode(clientType));
		url.append("&clientip=").append(encode(clientIp));
		url.append("&paymoney=").append(encode(payMoney));
		url.append("&oldorderno=").append(encode(oldOrderNo));
		url.append("&time=").append(encode(time));
		url.append("&totalprice=").append(encode(totalPrice));
		url.append("&discountprice=").append(encode(discountPrice));
		url.append("&infactprice=").append(encode(infactPrice));

		Intent intent = new Intent(context, YiBaoPayWebView.class);
		intent.putExtra("yibaopay", url.toString());
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("yiSuccess", yiSuccess);
		intent.putExtra("yiError", yiError);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
