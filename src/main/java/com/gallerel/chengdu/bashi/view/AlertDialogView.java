package com.gallerel.chengdu.bashi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;

/**
 * A prompt dialog that shows itself as soon as it is made; the setters fill it in while it is on
 * screen. Its callers never call show(). A button stays hidden until its text and listener are
 * set, and its listener decides whether to dismiss.
 */
public class AlertDialogView {

	private Dialog mDialog;
	private TextView mTitleTv;
	private TextView mMessageTv;
	private TextView mPositiveTv;
	private TextView mNegativeTv;

	public AlertDialogView(Context context) {
		mDialog = new Dialog(context, R.style.CustomDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_view, null);
		mTitleTv = (TextView) view.findViewById(R.id.alert_dialog_view_title);
		mMessageTv = (TextView) view.findViewById(R.id.alert_dialog_view_message);
		mPositiveTv = (TextView) view.findViewById(R.id.alert_dialog_view_positive);
		mNegativeTv = (TextView) view.findViewById(R.id.alert_dialog_view_negative);
		mDialog.setContentView(view);
		mDialog.show();
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
	}

	public void setMessage(String message) {
		mMessageTv.setText(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveTv.setText(text);
		mPositiveTv.setOnClickListener(listener);
		mPositiveTv.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeTv.setText(text);
		mNegativeTv.setOnClickListener(listener);
		mNegativeTv.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		mDialog.dismiss();
	}

}
