/*
 * Builds one styled TextView per tag inside a FlowLayout, in list order, so a child's index equals
 * the tag's index in the list. Selection comes only from the map passed in, and the view keeps no
 * selection of its own. A click only reports the position, so showing a new selection means
 * calling setTagsByPosition again with an updated map.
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
import java.util.HashMap;

/**
 * 专属标签选择：每个标签一个 TextView，按给定顺序排成流式布局（第 i 个子 View 即第 i 个标签），
 * 点击标签把它的位置报给 OnTagClickListener。选中的标签文字为橙色。
 */
public class SpecialLableTagView extends FlowLayout {

	private OnTagClickListener mOnTagClickListener;

	public SpecialLableTagView(Context context) {
		super(context);
	}

	public SpecialLableTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnTagClickListener {
		void onTagClick(int position);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	/**
	 * Shows these tags in place of the current ones; a tag is selected when the map holds true
	 * for its position.
	 */
	public void setTagsByPosition(HashMap<Integer, Boolean> selected, ArrayList<String> tags) {
		// Every call rebuilds all the tags from scratch.
		removeAllViews();
		// These sizes are read once per call, in pixels.
		int margin = getResources().getDimensionPixelSize(R.dimen.flowlayout_tags_margin);
		int padH = getResources().getDimensionPixelSize(R.dimen.flowlayout_tags_padding_horizontal);
		int padV = getResources().getDimensionPixelSize(R.dimen.flowlayout_tags_padding_vertical);
		for (int i = 0; i < tags.size(); i++) {
			final int position = i;
			// A missing key gives null, and Boolean.TRUE.equals counts null and false alike as
			// unselected without unboxing null.
			boolean isSelected = Boolean.TRUE.equals(selected.get(i));
			TextView tv = new TextView(getContext());
			tv.setText(tags.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setPadding(padH, padV, padH, padV);
			tv.setBackgroundResource(R.drawable.special_lable_style);
			tv.setTextColor(getResources().getColor(isSelected ? R.color.orange : R.color.username_textcolor));
			// The selected state lets a state-based background show the selected look; the text
			// colour above is set directly.
			tv.setSelected(isSelected);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(position);
					}
				}
			});
			MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
					MarginLayoutParams.WRAP_CONTENT);
			// The same margin on all four sides puts twice the margin between neighbouring tags.
			lp.setMargins(margin, margin, margin, margin);
			addView(tv, lp);
		}
	}
}
