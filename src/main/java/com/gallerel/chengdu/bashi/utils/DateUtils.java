/*
 * Wraps epoch milliseconds in a Date and formats a Date with a pattern the caller supplies.
 */
package com.gallerel.chengdu.bashi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public class DateUtils {

	public static Date toDate(long millis) {
		return new Date(millis);
	}

	/** 按格式（如 yyyy-MM-dd HH:mm:ss）输出日期。 */
	public static String toDateString(Date date, String pattern) {
		// A new formatter per call means no SimpleDateFormat is shared between threads;
		// Locale.CHINA fixes the locale-dependent names.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
