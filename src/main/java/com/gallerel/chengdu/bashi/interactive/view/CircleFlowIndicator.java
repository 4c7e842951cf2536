/*
 * onSwitched and onScrolled store the flow's scroll position and width and then redraw; onDraw
 * lays out the circles and moves the filled one in proportion to that scroll. setViewFlow must
 * come before those callbacks, since they read the flow's width.
 */
package com.gallerel.chengdu.bashi.interactive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of a ViewFlow, centred in a row; the filled one follows the current page
 * while the flow scrolls.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewFlow mViewFlow;
	private int mCurrentScroll;
	private int mFlowWidth;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp in pixels: at density 2 it is 6.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mInactivePaint.setColor(0x88FFFFFF);
		mActivePaint.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mFlowWidth = mViewFlow.getWidth();
		mCurrentScroll = position * mFlowWidth;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		mFlowWidth = mViewFlow.getWidth();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The diameter plus vertical padding plus one pixel: a radius of 6 with no padding gives
		// 13.
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mViewFlow == null ? 0 : mViewFlow.getViewsCount();
		if (count == 0) {
			return;
		}
		// Centres are four radii apart, leaving a one-diameter gap between circles.
		float step = 4 * mRadius;
		// Centres the row: a width of 300, three circles and a step of 24 give left 126 and
		// centres at 126, 150 and 174.
		float left = (getWidth() - (count - 1) * step) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, y, mRadius, mInactivePaint);
		}
		// Maps scroll to circle spacing: a scroll of 720 over a 480 px flow is 1.5 pages, giving
		// offset 36, halfway between the second and third circles; a zero width gives 0.
		float offset = mFlowWidth == 0 ? 0 : mCurrentScroll * step / mFlowWidth;
		canvas.drawCircle(left + offset, y, mRadius, mActivePaint);
	}
}
