/*
 * Turns RadioGroup's id-based checked callback into an index-based one. The group registers itself
 * as its own checked-change listener and reports the child index of each newly checked view;
 * checkItem goes the other way, from index to id. Setting a different OnCheckedChangeListener on
 * this group would stop the index callback.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 选项卡式的单选栏：布局里放的 RadioButton 依次是第 0、1…项，选中一项时以它的序号回调
 * RadioButtonCheckedListener；checkItem 以序号选中一项。
 */
public class TabHostSelector extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

	private RadioButtonCheckedListener mListener;

	public TabHostSelector(Context context) {
		super(context);
		setOnCheckedChangeListener(this);
	}

	public TabHostSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnCheckedChangeListener(this);
	}

	public void setRadioButtonCheckedListener(RadioButtonCheckedListener listener) {
		mListener = listener;
	}

	/** Checks the item at this index; the listener hears of it when the checked item changes. */
	public void checkItem(int index) {
		View child = getChildAt(index);
		// An index with no child gives null, and then nothing is checked.
		if (child != null) {
			check(child.getId());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View checked = findViewById(checkedId);
		// The null and index checks skip a cleared check and any checked view that is not a direct
		// child.
		if (mListener != null && checked != null && indexOfChild(checked) >= 0) {
			mListener.OnCheckedChangeListener(indexOfChild(checked));
		}
	}

	public interface RadioButtonCheckedListener {
		/**
		 * Despite its name, the parameter receives the child index, not a view id.
		 */
		void OnCheckedChangeListener(int checkedId);
	}
}
