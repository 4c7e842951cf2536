package com.gallerel.chengdu.bashi.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallerel.chengdu.bashi.adapter.base.TagAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout filled from a TagAdapter. Each tag view is put in its own frame; tapping the frame
 * toggles that tag's selection, reports the selected positions to the OnSelectListener and then
 * the tap to the OnTagClickListener. A tag view that handles its own clicks keeps them.
 */
public class TagFlowLayout extends FlowLayout {

	private Set<Integer> mSelectedPositions = new HashSet<Integer>();
	private OnSelectListener mOnSelectListener;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	/**
	 * Replaces every tag with the adapter's views and clears the selection.
	 */
	@SuppressWarnings("unchecked")
	public void setAdapter(TagAdapter adapter) {
		mSelectedPositions.clear();
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tagView = adapter.getView(this, i, adapter.getItem(i));
			FrameLayout frame = new FrameLayout(getContext());
			// The tag's margins move to its frame, which is what this layout places.
			ViewGroup.LayoutParams lp = tagView.getLayoutParams();
			if (lp instanceof MarginLayoutParams) {
				frame.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) lp));
			} else {
				frame.setLayoutParams(generateDefaultLayoutParams());
			}
			frame.addView(tagView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			final int position = i;
			frame.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onTagTapped(v, position);
				}
			});
			addView(frame);
		}
	}

	private void onTagTapped(View frame, int position) {
		if (mSelectedPositions.contains(position)) {
			mSelectedPositions.remove(position);
			frame.setSelected(false);
		} else {
			mSelectedPositions.add(position);
			frame.setSelected(true);
		}
		if (mOnSelectListener != null) {
			mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedPositions));
		}
		if (mOnTagClickListener != null) {
			mOnTagClickListener.onTagClick(frame, position, this);
		}
	}

}
