package org.zw.android.framework.impl;

import android.content.Context;

/**
 * Stand-in for the org.zw.android.framework library: settings of a framework facade (largest
 * decoded image size).
 */
public class FrameworkConfig {
	private final Context context;
	private int maxWidth;
	private int maxHeight;

	private FrameworkConfig(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static FrameworkConfig defaultConfig(Context context) {
		FrameworkConfig config = new FrameworkConfig(context);
		config.maxWidth = context.getResources().getDisplayMetrics().widthPixels;
		config.maxHeight = context.getResources().getDisplayMetrics().heightPixels;
		return config;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	Context getContext() {
		return context;
	}

	int getMaxWidth() {
		return maxWidth;
	}

	int getMaxHeight() {
		return maxHeight;
	}
}
