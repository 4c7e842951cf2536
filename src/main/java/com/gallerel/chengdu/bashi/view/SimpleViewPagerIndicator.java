/*
 * Lays out one equal-weight TextView per title, then draws a line one tab wide along the bottom
 * edge after the children. The line's left edge is mTranslationX, which only scroll changes, so
 * the pager's scroll position must be passed to scroll to move it. scroll and dispatchDraw both do
 * nothing until setTitles has set a tab count.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal-width titles with a line under the current one. scroll(position, offset) moves
 * the line along with a ViewPager; a tap on a title is reported to the IndicatorListener.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

	public interface IndicatorListener {
		void onClick(int position);
	}

	private String[] mTitles;
	private int mTabCount;
	private int mIndicatorColor = 0xFFE25A4F;
	private float mTranslationX;
	private Paint mPaint = new Paint();
	private IndicatorListener mIndicatorListener;

	public SimpleViewPagerIndicator(Context context) {
		this(context, null);
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mPaint.setColor(mIndicatorColor);
		// The stroke width is in pixels, and dispatchDraw uses it to keep the line inside the
		// view.
		mPaint.setStrokeWidth(6f);
	}

	public void setTitles(String[] titles) {
		mTitles = titles;
		mTabCount = titles.length;
		// Old titles are removed, so repeated calls replace the tabs rather than add to them.
		removeAllViews();
		for (int i = 0; i < mTabCount; i++) {
			final int position = i;
			TextView tv = new TextView(getContext());
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			tv.setGravity(Gravity.CENTER);
			tv.setText(mTitles[i]);
			tv.setLayoutParams(lp);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIndicatorListener != null) {
						mIndicatorListener.onClick(position);
					}
				}
			});
			addView(tv);
		}
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		mPaint.setColor(color);
		invalidate();
	}

	public void setIndicatorListener(IndicatorListener indicatorListener) {
		mIndicatorListener = indicatorListener;
	}

	/** Moves the line to page position plus the fraction offset of the next page. */
	public void scroll(int position, float offset) {
		if (mTabCount > 0) {
			// getWidth() / mTabCount is integer division, done before the multiply: width 1000
			// with 3 tabs gives 333 per tab, so position 1 with offset 0.5 puts the line at 499.5.
			mTranslationX = getWidth() / mTabCount * (position + offset);
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mTabCount > 0) {
			// Uses the same integer tab width as scroll, so the line spans exactly one tab.
			int tabWidth = getWidth() / mTabCount;
			// The line is centred on y, so lifting it by half the stroke keeps its full thickness
			// inside the view; a stroke of 6 gives height - 3.
			float y = getHeight() - mPaint.getStrokeWidth() / 2;
			canvas.drawLine(mTranslationX, y, mTranslationX + tabWidth, y, mPaint);
		}
	}
}
