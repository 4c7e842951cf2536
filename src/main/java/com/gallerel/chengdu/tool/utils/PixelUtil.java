package com.gallerel.chengdu.tool.utils;

import android.content.Context;

/**
 * dp 与像素换算。
 */
public class PixelUtil {

	public static int dp2px(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
