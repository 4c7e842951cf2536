/*
 * Dialog built with the CustomDialog style and the bus_progress_dialog layout. showDialog creates
 * one, sets its message text and shows it.
 */
package com.gallerel.chengdu.tool.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.gallerel.chengdu.tool.R;

/**
 * 加载等待框：转圈和一行提示文字，按返回键可关掉。
 */
public class BusProgressDialog extends Dialog {

	public BusProgressDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.bus_progress_dialog);
		// Outside touches do not close the dialog, while back still cancels it because cancelable
		// keeps its default.
		setCanceledOnTouchOutside(false);
	}

	/** 显示并返回一个新的等待框。 */
	public static BusProgressDialog showDialog(Context context, String message) {
		BusProgressDialog dialog = new BusProgressDialog(context);
		((TextView) dialog.findViewById(R.id.bus_progress_dialog_message)).setText(message);
		dialog.show();
		return dialog;
	}
}
