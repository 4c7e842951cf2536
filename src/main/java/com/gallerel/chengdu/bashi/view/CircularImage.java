/*
 * Clips an ImageView's drawing to the largest circle centred in the view.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成与控件内切的圆。
 */
public class CircularImage extends ImageView {

	private final Path mClipPath = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		mClipPath.reset();
		// Radius is half the shorter side: a 100x80 view gets a circle of radius 40 centred at
		// (50, 40).
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		// Restoring the saved count removes the clip so later drawing on this canvas is not cut.
		canvas.restoreToCount(save);
	}
}
