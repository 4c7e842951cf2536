/*
 * TextView item that shows check_selected or check_normal on its right side and sets its selected
 * state from the checked id passed in by PayRadioGroup.
 */
package com.gallerel.chengdu.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallerel.chengdu.tool.R;

/**
 * 支付方式单选组里的一项：文字加右侧的选中标记。
 */
public class PayRadioPurified extends TextView {

	public PayRadioPurified(Context context) {
		super(context);
	}

	public PayRadioPurified(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** checkedId 是本项时显示选中标记，否则显示未选中。 */
	public void setChangeImg(int checkedId) {
		// Two items that share an id would both show as checked.
		setSelected(checkedId == getId());
		setCompoundDrawablesWithIntrinsicBounds(0, 0,
				checkedId == getId() ? R.drawable.check_selected : R.drawable.check_normal, 0);
	}
}
