/*
 * Builds one styled TextView per tag string inside a FlowLayout and keeps a single-choice
 * selection over them. mTags mirrors the child views by position, so mCheckedIndex indexes both;
 * setTags rebuilds both and clears the selection, and every change of selection or color mode
 * repaints all tags through refreshColors.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字标签流式布局：每个标签一个 TextView，一行放不下就换行。
 * Tapping a tag makes it the only checked tag and reports its text to the OnTagClickListener.
 */
public class FlowlayoutTags extends FlowLayout {

	private List<String> mTags = new ArrayList<String>();
	/**
	 * -1 means no tag is checked; otherwise it is a position in mTags and among the child views.
	 */
	private int mCheckedIndex = -1;
	/**
	 * 点击后是否变色：true 时被选中的标签换成选中的颜色。
	 */
	private boolean mCheckedColorAnimal = true;
	private OnTagClickListener mOnTagClickListener;

	public FlowlayoutTags(Context context) {
		super(context);
	}

	public FlowlayoutTags(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowlayoutTags(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnTagClickListener {
		void onTagClick(String tag);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	/**
	 * Shows these tags in place of the current ones; none is checked.
	 */
	public void setTags(List<String> tags) {
		removeAllViews();
		mTags.clear();
		mCheckedIndex = -1;
		// Spacing comes from dimension resources in pixels, while the text size is fixed at 13sp.
		int margin = getResources().getDimensionPixelSize(R.dimen.flowlayout_tags_margin);
		int padH = getResources().getDimensionPixelSize(R.dimen.flowlayout_tags_padding_horizontal);
		int padV = getResources().getDimensionPixelSize(R.dimen.flowlayout_tags_padding_vertical);
		for (int i = 0; i < tags.size(); i++) {
			// A final copy of i, so each click listener created in the loop remembers its own
			// tag's position.
			final int index = i;
			String tag = tags.get(i);
			mTags.add(tag);
			TextView tv = new TextView(getContext());
			tv.setText(tag);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv.setPadding(padH, padV, padH, padV);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the tag that is already checked keeps it checked and still reports
					// it.
					mCheckedIndex = index;
					refreshColors();
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(mTags.get(index));
					}
				}
			});
			MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
					MarginLayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			addView(tv, lp);
		}
		// Applies the unchecked colors to every new tag, since mCheckedIndex was just reset.
		refreshColors();
	}

	public void setTagsUncheckedColorAnimal(boolean colorAnimal) {
		mCheckedColorAnimal = colorAnimal;
		refreshColors();
	}

	/**
	 * 只显示一行标签，放不下的不显示。
	 */
	public void setIsShowSingleLineFlowLayout(boolean singleLine) {
		// mSingleLine is a FlowLayout field; requestLayout lays the tags out again with the new
		// setting.
		mSingleLine = singleLine;
		requestLayout();
	}

	private void refreshColors() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			// With color marking off, every tag gets the unchecked colors, but mCheckedIndex keeps
			// tracking the tapped tag for the getters.
			boolean checked = mCheckedColorAnimal && i == mCheckedIndex;
			tv.setTextColor(getResources().getColor(checked ? R.color.flowlayout_tags_checked_text
					: R.color.flowlayout_tags_text));
			tv.setBackgroundColor(getResources().getColor(checked ? R.color.flowlayout_tags_checked_bg
					: R.color.flowlayout_tags_bg));
		}
	}

	public ArrayList<Integer> getCheckedTagsIndexArrayList() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Holds at most one index, as the selection is single.
		if (mCheckedIndex >= 0) {
			list.add(mCheckedIndex);
		}
		return list;
	}

	public ArrayList<String> getCheckedTagsTextsArrayList() {
		ArrayList<String> list = new ArrayList<String>();
		if (mCheckedIndex >= 0) {
			list.add(mTags.get(mCheckedIndex));
		}
		return list;
	}

}
