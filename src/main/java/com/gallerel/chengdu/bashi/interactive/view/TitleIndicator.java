/*
 * A row of equal-width tab titles with an underline cursor beneath them. init builds one TextView
 * per title, sizes the cursor to one slot with padding taken from the text width and
 * linePaddingPercent, and places it at the initial position through its left margin. A click or
 * setSelectItem leads to onPageChanged, which recolours the titles, swaps the selector drawables
 * and animates the cursor. prepare must run before init for those drawables to appear.
 */
package com.gallerel.chengdu.bashi.interactive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.interactive.R;
import com.gallerel.chengdu.tool.utils.PixelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TitleIndicator extends LinearLayout {

	/**
	 * Converted with sp2px for the screen margin, but added unconverted, twice, to the text width
	 * estimate.
	 */
	private static final int PADDING = 1;

	private static final int TEXT_SIZE = 12;

	private float mIndicatorTextSize;

	private int mIndicatorDefColor;

	private int mIndicatorLightColor;

	public static final String SELECT_STR = "select";

	public static final String UNSELECT_STR = "un_select";

	private LinearLayout mCursorLayout;

	/**
	 * These are the cursor's left margin set in init and the width of one title slot. Cursor
	 * animations are computed relative to the initial margin.
	 */
	private int mInitOffset = 0;
	private int mMoveOffset = 0;

	private LinearLayout mPageIndicatorContainer;

	private FrameLayout mBottomLine;

	private ArrayList<TextView> mPageIndicator;

	private int mCurrIndex = 0;

	private int mLastIndex = 0;

	private int mCount = 0;

	private View mDivider;

	/**
	 * Read from linePaddingPercent and used as a divisor of the slot width, not as a percentage.
	 * Zero means the widest allowed padding.
	 */
	private int mLinePercent;

	public TitleIndicator(Context context) {
		super(context);
		initViews();
	}

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TitleIndicator);
		mLinePercent = typedArray.getInt(
				R.styleable.TitleIndicator_linePaddingPercent, 0);
		typedArray.recycle();
		initViews();
	}

	public void hideDivider() {
		if (mDivider.getVisibility() == View.VISIBLE) {
			mDivider.setVisibility(View.GONE);
		}
	}

	public void showDivider() {
		if (mDivider.getVisibility() == View.GONE) {
			mDivider.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.vw_title_indicator,
				this);
		mDivider = findViewById(R.id.layout_divider);
		mPageIndicatorContainer = (LinearLayout) findViewById(R.id.titleIndicator);
		mCursorLayout = (LinearLayout) findViewById(R.id.cursor_layout);
		mIndicatorTextSize = TEXT_SIZE;
		mIndicatorDefColor = getResources().getColor(
				R.color.header_unselect_color);
		mIndicatorLightColor = getResources().getColor(
				R.color.header_select_color);
	}

	/**
	 * Set by prepare, this needs one map per title holding SELECT_STR and UNSELECT_STR resource
	 * ids. When it is null, the titles carry no selector drawables.
	 */
	private List<Map<String, Integer>> mDrawableSelector;

	public void prepare(List<Map<String, Integer>> list) {
		mDrawableSelector = list;
	}

	public static interface TitleChangedListener {
		void onTitleChanged(int curIdx, int preIdx);
	}

	private TitleChangedListener mListener;

	public void init(List<String> titles, TitleChangedListener listener) {
		init(titles, null, listener, 0);
	}

	public void init(List<String> titles, List<Integer> icons,
			TitleChangedListener listener) {
		init(titles, icons, listener, 0);
	}

	public void init(List<String> titles, List<Integer> icons,
			TitleChangedListener listener, int initialPosition) {
		// Null or empty titles would leave no slot to divide the width by.
		if (titles == null || titles.size() == 0) {
			throw new IllegalStateException("put into null titles");
		}
		mListener = listener;
		mCurrIndex = initialPosition;
		mLastIndex = mCurrIndex;
		mCount = titles.size();
		mPageIndicator = new ArrayList<TextView>(mCount);
		// Clears titles from an earlier init, so repeated calls rebuild the row instead of
		// appending to it.
		mPageIndicatorContainer.removeAllViews();
		for (int i = 0; i < mCount; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(titles.get(i));
			tv.setTextSize(mIndicatorTextSize);
			if (i == initialPosition) {
				tv.setTextColor(mIndicatorLightColor);
				if (mDrawableSelector != null) {
					Drawable drawable = getResources().getDrawable(
							mDrawableSelector.get(i).get(SELECT_STR));
					drawable.setBounds(
							PixelUtil.dp2px(50, getContext()),
							0,
							PixelUtil.dp2px(75, getContext()),
							PixelUtil.dp2px(25, getContext()));
					tv.setCompoundDrawables(drawable, null, null, null);
				}
			} else {
				tv.setTextColor(mIndicatorDefColor);
				if (mDrawableSelector != null) {
					Drawable drawable = getResources().getDrawable(
							mDrawableSelector.get(i).get(UNSELECT_STR));
					drawable.setBounds(
							PixelUtil.dp2px(50, getContext()),
							0,
							PixelUtil.dp2px(75, getContext()),
							PixelUtil.dp2px(25, getContext()));
					tv.setCompoundDrawables(drawable, null, null, null);
				}
			}
			tv.setGravity(Gravity.CENTER);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1.0f);
			tv.setOnClickListener(new IndicatorClickListener(i));
			// When an icon list is given, its icon replaces any selector drawable set above for
			// that title.
			if (icons != null && i < icons.size()) {
				tv.setCompoundDrawables(getResources().getDrawable(
						icons.get(i)), null, null, null);
			}
			mPageIndicatorContainer.addView(tv, lp);
			mPageIndicator.add(tv);
		}
		// Example: on a 1080 px screen with sp2px(1) = 3 and three two-character titles where
		// sp2px(12) = 36, screenWidth is 1077, lineWidth 359, textWidth 74 and maxPadding 142.
		// With linePaddingPercent 4, the padding is 359 / 4 = 89, which is under the cap.
		int screenWidth = getResources().getDisplayMetrics().widthPixels
				- PixelUtil.sp2px(PADDING, getContext());

		int lineWidth = screenWidth / mCount;
		int textWidth = (titles.get(0).length() * PixelUtil.sp2px(
				mIndicatorTextSize, getContext())) + PADDING
				* 2;
		// The width estimate uses only the first title's length. Negative room is clamped to zero.
		int maxPadding = (lineWidth - textWidth) / 2;
		if (maxPadding < 0) {
			maxPadding = 0;
		}
		int indicatorPadding;
		if (mLinePercent > 0) {
			indicatorPadding = lineWidth / mLinePercent;
			if (indicatorPadding > maxPadding) {
				indicatorPadding = maxPadding;
			}
		} else {
			indicatorPadding = maxPadding;
		}
		// Removes the previous cursor, so calling init again leaves only one.
		if (mBottomLine != null) {
			mCursorLayout.removeView(mBottomLine);
		}
		mBottomLine = new FrameLayout(getContext());
		mBottomLine.setPadding(indicatorPadding, 0, indicatorPadding, 0);
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.ic_concern_list_tab_indicate);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mBottomLine.addView(imageView);
		LayoutParams lp = new LayoutParams(lineWidth,
				LayoutParams.FILL_PARENT);

		mMoveOffset = screenWidth / mCount;
		// The cursor reaches the initial slot through its margin, for example 359 * 2 = 718 for
		// position 2.
		mInitOffset = mMoveOffset * initialPosition;

		lp.leftMargin = mInitOffset;

		mCursorLayout.addView(mBottomLine, lp);
		// The divider spans exactly the slot row, which can be a few pixels narrower than the
		// screen after integer division.
		mDivider.getLayoutParams().width = mCount * lineWidth;
	}

	public int getCurPos() {
		return mCurrIndex;
	}
	public int getLastPos(){
		return mLastIndex;
	}

	public String getCurTitle() {
		// Returns an empty string before init.
		return (mPageIndicator == null || mPageIndicator.size() <= 0) ? ""
				: mPageIndicator.get(mCurrIndex).getText().toString();
	}

	/**
	 * Returns the first slot whose text equals title, or -1 when no slot matches or before init.
	 */
	public int getTitleIdx(String title) {
		if (mPageIndicator != null && mPageIndicator.size() > 0) {
			for (int i = 0; i < mPageIndicator.size(); i++) {
				if (mPageIndicator.get(i).getText().equals(title)) {
					return i;
				}
			}
		}
		return -1;
	}

	private void onPageChanged(int to) {
		final int from = mCurrIndex;
		// The offsets subtract mInitOffset because the margin already places the cursor there.
		// With initial position 0 and a 359 px slot, moving from 1 to 2 animates from 359 to 718.
		TranslateAnimation animation = new TranslateAnimation(from
				* mMoveOffset - mInitOffset, to * mMoveOffset - mInitOffset, 0,
				0);
		mPageIndicator.get(from).setTextColor(mIndicatorDefColor);
		mPageIndicator.get(to).setTextColor(mIndicatorLightColor);

		if (mDrawableSelector != null) {
			Drawable drawable = getResources().getDrawable(
					mDrawableSelector.get(from).get(UNSELECT_STR));
			drawable.setBounds(PixelUtil.dp2px(50, getContext()), 0,
					PixelUtil.dp2px(75, getContext()),
					PixelUtil.dp2px(25, getContext()));
			mPageIndicator.get(from).setCompoundDrawables(drawable, null, null,
					null);

			drawable = getResources().getDrawable(
					mDrawableSelector.get(to).get(SELECT_STR));
			drawable.setBounds(PixelUtil.dp2px(50, getContext()), 0,
					PixelUtil.dp2px(75, getContext()),
					PixelUtil.dp2px(25, getContext()));
			mPageIndicator.get(to).setCompoundDrawables(drawable, null, null,
					null);
		}

		animation.setDuration(100);
		// Fill-after keeps the cursor at the end point, and the next animation starts from that
		// same point because both are derived from the index.
		animation.setFillAfter(true);
		// The indices are updated only after from has been read above. The listener is not called
		// here.
		mLastIndex = mCurrIndex;
		mCurrIndex = to;
		mBottomLine.startAnimation(animation);

	}

	public void setSelectItem(int to) {
		if (to < 0) {
			// Wraps around: -1 becomes the last slot and mCount becomes 0. The listener is not
			// notified on this path; only clicks notify it.
			to = mCount - 1;
		} else if (to >= mCount) {
			to = 0;
		}
		Log.e("TitleIndicator", "mCurrIndex:" + mCurrIndex);
		onPageChanged(to);
	}

	private class IndicatorClickListener implements OnClickListener {

		private int index = 0;

		public IndicatorClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Clicking the current title does nothing. Otherwise the listener gets the new and
			// previous index before the state changes, so getCurPos still returns the old index
			// inside the callback.
			if (mCurrIndex != index) {
				if (mListener != null) {
					mListener.onTitleChanged(index, mCurrIndex);
				}
				onPageChanged(index);
			}
		}
	}
}
