package com.gallerel.chengdu.bashi.interactive.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The sideways scrolling row of column tabs; setParam hands it the activity and the row that
 * holds the tabs.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private Activity activity;

	private LinearLayout mContent;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, LinearLayout content) {
		this.activity = activity;
		this.mContent = content;
	}
}
