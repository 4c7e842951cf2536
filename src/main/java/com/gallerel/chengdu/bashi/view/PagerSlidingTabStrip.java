/*
 * Links a strip of text tabs to a ViewPager. setViewPager installs an inner listener on the pager
 * and builds one weighted TextView per adapter page. That listener stores the current position and
 * swipe fraction, which onDraw uses to slide the indicator between two tabs, then forwards each
 * callback to the listener given to setOnPageChangeListener. Text setters restyle the existing
 * tabs at once, while colour and height setters only store the value and redraw.
 * notifyDataSetChanged reads the stored pager, so setViewPager must run first.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签栏：每页一个标签（文字取自适配器的 getPageTitle），点标签翻到那一页，
 * 当前页的标签下画一条指示线，标签之间画分隔线，底部画一条横线。
 * The pager's page changes reach the listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Tabs are added in adapter order, so child i is the tab for page i; onDraw and
	 * updateTabStyles both rely on this.
	 */
	private final LinearLayout mTabsContainer;
	private final Paint mRectPaint = new Paint();
	private final Paint mDividerPaint = new Paint();
	private ViewPager mPager;
	/**
	 * The pager's own listener slot holds PageListener, so callers hear page changes through this
	 * field instead.
	 */
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private int mCurrentPosition;
	/**
	 * Fraction, from 0 to 1, of the way from mCurrentPosition towards the next page during a
	 * swipe.
	 */
	private float mCurrentPositionOffset;

	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mTabPadding;
	private int mTextSize = 12;
	private int mTextColor = Color.WHITE;
	private boolean mAllCaps = true;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Lets the container stretch to the strip's width when the tabs are narrower, so the
		// weighted tabs share the full width.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the indicator, underline and dividers
		// would never be drawn.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);
		mIndicatorHeight = dp(8);
		mUnderlineHeight = dp(2);
		mDividerPadding = dp(12);
		mTabPadding = dp(12);
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);
		mDividerPaint.setAntiAlias(true);
		mDividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		// applyDimension returns a float and the cast truncates, so 12 dp at density 1.5 gives 18
		// px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// An adapter is required because the tabs are built from its count and titles.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// This replaces any page listener already set on the pager.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		// Old tabs are dropped first, so calling this again after the adapter changes never
		// duplicates tabs.
		mTabsContainer.removeAllViews();
		int count = mPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// Each click listener captures its own copy of the page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = mPager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share; three tabs in 360 px are 120 px
			// each.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// The current page is read after the tabs exist, so the selected state below matches the
		// pager.
		mCurrentPosition = mPager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			tab.setTextColor(mTextColor);
			tab.setAllCaps(mAllCaps);
			// Only the tab at mCurrentPosition is marked selected, so a state-based text colour
			// can pick it out.
			tab.setSelected(i == mCurrentPosition);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		// There is nothing to draw before any tab exists. Edit mode is skipped so the layout
		// preview does not run this code.
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		View current = mTabsContainer.getChildAt(mCurrentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// The last tab has no next tab, so interpolation is limited to positions before it.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < count - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// Linear blend of the two tabs' edges: with position 1, offset 0.25, tab 1 at 100–200
			// and tab 2 at 200–300, left becomes 125 and right 225.
			left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
			right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
		}
		mRectPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mRectPaint);
		mRectPaint.setColor(mUnderlineColor);
		// The underline spans the whole container and is drawn after the indicator, so it lies
		// over the indicator's bottom part.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
		mDividerPaint.setColor(mDividerColor);
		// This draws count - 1 dividers, one at the right edge of every tab except the last, inset
		// by mDividerPadding from the top and bottom.
		for (int i = 0; i < count - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Called repeatedly during a swipe. position is the left of the two visible pages, and
			// the offset grows towards the next one.
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			// The offset is reset so the indicator rests exactly on the selected tab.
			mCurrentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		mIndicatorColor = indicatorColor;
		invalidate();
	}

	/**
	 * Takes pixels, not dp.
	 */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		mUnderlineColor = underlineColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		mDividerColor = dividerColor;
		invalidate();
	}

	public void setAllCaps(boolean textAllCaps) {
		mAllCaps = textAllCaps;
		// Applied to the existing tabs at once. Tabs built later by notifyDataSetChanged get the
		// value through updateTabStyles.
		updateTabStyles();
	}

	/** Text size of the tabs, in sp. */
	public void setTextSize(int textSizeSp) {
		mTextSize = textSizeSp;
		updateTabStyles();
	}
}
