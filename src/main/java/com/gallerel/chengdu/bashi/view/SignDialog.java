/*
 * Shows the points earned from signing in. The value is drawn as "+" plus the points in two text
 * styles, at 7/8 of the screen width on a transparent background. The close button dismisses the
 * dialog. The share button starts ShareBusActivity with a "flag" extra of 5 and leaves the dialog
 * open.
 */
package com.gallerel.chengdu.bashi.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;

@SuppressLint("NewApi")
public class SignDialog {

	public static void showSignDialog(final Context context,String pointsValue) {
		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.DialogNoBackground).create();
		// The dialog is shown before the window content is set. AlertDialog installs its own
		// content when it is first shown, so setting the view earlier would be replaced.
		dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.sign_dialog_layout, null);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		// Integer division runs first, so 1080 px gives 1080/8 = 135, times 7 = 945 px, which can
		// be a few pixels under 7/8 of the screen.
		wl.width = com.gallerel.chengdu.bashi.utils.SystemUtil.computerScreenWidth(context)/ 8 *7;
		// The window background is made transparent, so only the inflated layout's own background
		// shows.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(view, wl);
		ImageButton closeButton = (ImageButton) view.findViewById(R.id.close_share_imagebutton);
		TextView contentTextView = (TextView)view.findViewById(R.id.sign_content_textview);
		// "10" becomes "+10". A null pointsValue becomes "+null" through string concatenation.
		String spannableString = "+" +pointsValue;
		SpannableString styledText = new SpannableString(spannableString);
		// Index 0 to 1 covers only the "+" sign. The second span runs from 1 to the end and covers
		// the points digits.
		styledText.setSpan(new TextAppearanceSpan(context, R.style.signDialog_add_textStyle1), 0, 1, 33); 
		styledText.setSpan(new TextAppearanceSpan(context, R.style.signDialog_pointsValue_textStyle2), 1, spannableString.length(), 33); 
		contentTextView.setText(styledText,TextView.BufferType.SPANNABLE);
		Button shareButton = (Button) view.findViewById(R.id.share_sign_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog is not dismissed here, so it stays behind the started activity.
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(context,ShareBusActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("flag", 5);
				in.putExtras(mBundle);
				context.startActivity(in);
			}
		});	
	}

	/**
	 * Wraps "+" and pointsValue in an HTML font tag with a fixed color and three nested big tags;
	 * the result is an HTML string, not a Spannable.
	 */
	private static String setSignOnDialog(String pointsValue) {
		String tempString = "<font color='#FF6C00'><big><big><big>+"+pointsValue+"</big></big></big></font>";
		return tempString;
	}


}
