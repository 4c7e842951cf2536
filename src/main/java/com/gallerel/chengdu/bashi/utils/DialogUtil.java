/*
 * Builds and shows a single-choice item list dialog through AlertDialog.Builder.
 */
package com.gallerel.chengdu.bashi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具。
 */
public class DialogUtil {

	public interface selectLisener {
		void select(int position);
	}

	/**
	 * 选项列表对话框，选中一项后关闭并回调它的位置；cancelable 为 true 时点对话框外可关闭。
	 */
	public static void spinner(Context context, boolean cancelable, String[] items, final selectLisener lisener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is already closed when the listener runs.
						dialog.dismiss();
						if (lisener != null) {
							lisener.select(which);
						}
					}
				}).create();
		// Only controls taps outside the dialog; closing it that way makes no callback.
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}
}
