/*
 * Maps a dialog's gravity to its enter or exit animation resource: a fade for CENTER and a slide
 * for BOTTOM or TOP.
 */
package com.gallerel.chengdu.bashi.utils;

import android.view.Gravity;

import com.gallerel.chengdu.bashi.R;

public class MyDialogProgressAnimateUtil {
	private static final int INVALID = -1;

	public static int getAnimationResource(int gravity, boolean in){
		int resId = INVALID;
		// Only exact values match a case, so combined gravities such as BOTTOM|CENTER_HORIZONTAL
		// return INVALID (-1).
		switch(gravity){
			case Gravity.CENTER:
				resId = in ? R.anim.svfade_in_center : R.anim.svfade_out_center;
				break;
			case Gravity.BOTTOM:
				resId = in ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
				break;
			case Gravity.TOP:
				resId = in ? R.anim.svslide_in_top : R.anim.svslide_out_top;
				break;
		}
		return resId;
	}
}
