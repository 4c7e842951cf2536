/*
 * Static string helpers: null-safe emptiness and whitespace cleanup, splitting a URL into its last
 * path segment and its query parameters, and wrapping text in a SpannableString with one size or
 * color span.
 */
package com.gallerel.chengdu.bashi.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;

/**
 * 字符串工具：判空、解析链接参数、文字样式。
 */
public class StringUtils {

	/** null 或空串。 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 链接 ? 之前的最后一段路径，如 "http://a/b/GetTicket?x=1" → "GetTicket"。 */
	public static String getUrlMethodName(String url) {
		if (url == null) {
			return "";
		}
		String path = url.split("[?]")[0];
		// With no '/' lastIndexOf gives -1, so the whole part before '?' is returned; a trailing
		// '/' gives an empty string.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 解析链接中 ? 之后的 name=value 参数，以第一个 = 分开名和值；
	 * 值不做解码，链接没有参数时返回空表。
	 */
	public static HashMap<String, String> getUrlParams(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (url == null) {
			return map;
		}
		int start = url.indexOf('?');
		if (start < 0) {
			return map;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				map.put(pair, "");
			} else {
				// A later duplicate name overwrites an earlier one: "?a=1&&b&a=x=y" yields {a:
				// "x=y", b: ""}.
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	/** start 到 end 的文字设为 size 像素大小。 */
	public static SpannableString addFontSpan(String text, int size, int start, int end) {
		SpannableString span = new SpannableString(text);
		// start and end must lie within text, or setSpan throws.
		span.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** start 到 end 的文字设为 color 颜色。 */
	public static SpannableString addForeColorSpan(String text, int color, int start, int end) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** 去掉首尾空白，并把连续的空白（含换行）合成一个空格；null 返回空串。 */
	public static String stringSpace(String str) {
		if (str == null) {
			return "";
		}
		// Example: "  a \n  b " becomes "a b".
		return str.trim().replaceAll("\\s+", " ");
	}
}
