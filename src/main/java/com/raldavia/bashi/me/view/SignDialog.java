/*
 * Shows a sign-in reward dialog with the points gained in large orange text above a fixed caption.
 * The dialog has a close button and a share button that opens ShareBusActivity with flag 5. The
 * share button leaves the dialog open.
 */
package com.raldavia.bashi.me.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldavia.bashi.me.R;
import com.gallerel.chengdu.tool.ui.ShareBusActivity;
import com.gallerel.chengdu.tool.utils.SysUtils;

@SuppressLint("NewApi")
public class SignDialog {
	public static void showSignDialog(final Context context, String pointsValue) {
		final AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.DialogNoBackground).create();
		// The dialog is shown before its window gets content, so the custom view and layout params
		// are applied to a live window.
		dialog.show();
		View view = LayoutInflater.from(context).inflate(
				R.layout.sign_dialog_layout, null);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		// The integer division happens first. For example, 1080 / 8 * 7 = 135 * 7 = 945 pixels.
		wl.width = SysUtils.computerScreenWidth(context) / 8 * 7;
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(view, wl);

		ImageButton mCloseImgBtn = (ImageButton) view
				.findViewById(R.id.close_share_imagebutton);
		TextView contentTextView = (TextView) view
				.findViewById(R.id.sign_content_textview);
		// Html.fromHtml turns the font and big tags into styled spans.
		contentTextView.setText(Html.fromHtml(setSignOnDialog(pointsValue)));
		Button mShareBtn = (Button) view.findViewById(R.id.share_sign_button);
		mCloseImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(context, ShareBusActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("flag", 5);
				in.putExtras(mBundle);
				context.startActivity(in);
			}
		});

	}

	private static String setSignOnDialog(String pointsValue) {
		// pointsValue is pasted into the markup without escaping, so any tags it contains are
		// rendered too; the three nested big tags enlarge the number step by step.
		String tempString = "<font color='#ff7e00'><big><big><big>+"
				+ pointsValue
				+ "</big></big></big></font><br/><font color=\"black\">今日获得积分</font>";
		return tempString;
	}
}
