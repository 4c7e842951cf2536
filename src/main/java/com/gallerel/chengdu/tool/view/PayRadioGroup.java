/*
 * LinearLayout that tracks one checked id among its direct PayRadioPurified children. After
 * inflation, the first such child with an id becomes checked, and each child gets a click listener
 * that calls check. check redraws every item's mark and then notifies the listener.
 */
package com.gallerel.chengdu.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 支付方式单选组：子项是 PayRadioPurified，点一项即选中它，开始时选中第一项。
 */
public class PayRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(PayRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener listener;
	private int checkedId = View.NO_ID;

	public PayRadioGroup(Context context) {
		super(context);
	}

	public PayRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child instanceof PayRadioPurified) {
				// A child without an id reports NO_ID and so leaves checkedId unset; the first
				// child that has a real id takes the place.
				if (checkedId == View.NO_ID) {
					checkedId = child.getId();
				}
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						check(v.getId());
					}
				});
			}
		}
		// This runs after the first loop, so every item is marked, including any that came before
		// the checked one.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof PayRadioPurified) {
				((PayRadioPurified) getChildAt(i)).setChangeImg(checkedId);
			}
		}
	}

	private void check(int id) {
		checkedId = id;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof PayRadioPurified) {
				((PayRadioPurified) getChildAt(i)).setChangeImg(checkedId);
			}
		}
		// The listener fires even when the clicked item was already checked.
		if (listener != null) {
			listener.onCheckedChanged(this, id);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}
}
