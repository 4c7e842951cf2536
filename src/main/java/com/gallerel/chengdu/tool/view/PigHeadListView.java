/*
 * Adds nothing to DiyListView: both constructors only pass their arguments on, so the header,
 * footer and pull logic are the same.
 */
package com.gallerel.chengdu.tool.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 订购班车列表用的下拉刷新、上拉翻页列表，与 DiyListView 相同。
 */
public class PigHeadListView extends DiyListView {

	public PigHeadListView(Context context) {
		super(context);
	}

	public PigHeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
