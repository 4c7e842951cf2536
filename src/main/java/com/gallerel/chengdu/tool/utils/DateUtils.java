/*
 * Converts between an hours:minutes:seconds string and a count of seconds; getTimeAry supplies the
 * split used by the parser.
 */
package com.gallerel.chengdu.tool.utils;

/**
 * "HH:mm:ss" 形式的剩余时间与秒数互换（倒计时每秒减一）。
 */
public class DateUtils {

	/** "01:02:03" → 3723 秒；格式不对时为 0。 */
	public static long hHmmssToMs(String time) {
		String[] ary = getTimeAry(time);
		// Any input that does not split into exactly three parts yields 0, for example "05:30" or
		// a null time, since null splits to an empty array.
		if (ary.length != 3) {
			return 0;
		}
		try {
			return Long.parseLong(ary[0].trim()) * 3600 + Long.parseLong(ary[1].trim()) * 60
					+ Long.parseLong(ary[2].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 3723 秒 → "01:02:03"，负数按 0 算。 */
	public static String msToHHmmss(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Hours do not wrap at 24, so 90000 seconds gives "25:00:00".
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** "08:30:15" → {"08","30","15"}。 */
	public static String[] getTimeAry(String time) {
		return time == null ? new String[0] : time.split(":");
	}
}
