package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 投票列表每一行里的方案列表：和 MyListView 一样把所有行都量出来，并且不接收触摸，
 * so a tap on the options goes to the vote row that holds them.
 */
public class TfMyListView extends MyListView {

	public TfMyListView(Context context) {
		super(context);
	}

	public TfMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TfMyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}
}
