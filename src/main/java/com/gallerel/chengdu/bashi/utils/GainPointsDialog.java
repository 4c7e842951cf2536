/*
 * Shows a dialog on the sign-in layout whose text reads "+" followed by the points, each part in
 * its own style, with the share button hidden and the close button dismissing it.
 */
package com.gallerel.chengdu.bashi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;

/**
 * 领取积分成功的提示框：显示“+积分”，点关闭按钮消失（与签到框同一布局，不带分享）。
 */
public class GainPointsDialog {

	public static void showSignDialog(Context context, int points) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogNoBackground).create();
		// The dialog is shown first, and its window content is then replaced by the inflated
		// layout.
		dialog.show();
		View view = LayoutInflater.from(context).inflate(R.layout.sign_dialog_layout, null);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		// The width is 7/8 of the screen, dividing first: 1080 pixels give 1080 / 8 * 7 = 945.
		wl.width = SystemUtil.computerScreenWidth(context) / 8 * 7;
		// Clears the window background so that only the layout draws.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(view, wl);
		String text = "+" + points;
		SpannableString styledText = new SpannableString(text);
		// Points 20 give "+20": the span from 0 to 1 styles the plus sign, and the span from 1 to
		// 3 styles the digits.
		styledText.setSpan(new TextAppearanceSpan(context, R.style.signDialog_add_textStyle1), 0, 1, 33);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.signDialog_pointsValue_textStyle2), 1, text.length(), 33);
		((TextView) view.findViewById(R.id.sign_content_textview)).setText(styledText, TextView.BufferType.SPANNABLE);
		// The shared layout's share button is hidden here.
		view.findViewById(R.id.share_sign_button).setVisibility(View.GONE);
		view.findViewById(R.id.close_share_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
