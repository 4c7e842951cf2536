/*
 * A TextView that ends overflowing text with an ellipsis and keeps to one line unless a line limit
 * is already set.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字超出行数时在末尾显示省略号的 TextView（默认一行；setMaxLines 可改）。
 */
public class EllipsizeTextView extends TextView {

	public EllipsizeTextView(Context context) {
		super(context);
		init();
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setEllipsize(TextUtils.TruncateAt.END);
		// getMaxLines reports Integer.MAX_VALUE or -1 when no line limit is in force, so a limit
		// set in XML is kept.
		if (getMaxLines() == Integer.MAX_VALUE || getMaxLines() < 0) {
			setMaxLines(1);
		}
	}
}
