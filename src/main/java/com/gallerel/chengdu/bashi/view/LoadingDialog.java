/*
 * Shows a loading image that plays an animation. The constructor fixes the dialog style. onCreate
 * runs on the first show, inflates the layout, ignores touches outside the dialog and attaches the
 * animation to the front image.
 */
package com.gallerel.chengdu.bashi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.R;

public class LoadingDialog extends Dialog {
    private ImageView img_front;
    private Animation animation;
    private Activity context;
    protected static final String TAG = "LoadingDialog";

	public LoadingDialog(Context context) {
		super(context, R.style.wheel_loding_dialog);
		// The cast means callers must pass an Activity; any other Context throws
		// ClassCastException here.
		this.context = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel_dialog_loading);
		setCanceledOnTouchOutside(false);
		img_front = (ImageView) findViewById(R.id.img_front);
		animation = AnimationUtils.loadAnimation(context,
				R.anim.anim_wheel_loading);
		img_front.setAnimation(animation);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
