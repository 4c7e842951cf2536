package com.gallerel.chengdu.tool.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 请求参数值的编码与解码（UTF-8 URL编码），参数以 name=value& 拼接，值中的 & = 等字符须先编码。
 */
public class EncodingHandlerUtil {

	/** null 按空串处理。 */
	public static String encodingParamsValue(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decodingParamsValue(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
