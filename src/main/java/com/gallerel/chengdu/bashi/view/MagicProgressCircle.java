/*
 * Draws a progress ring in two passes: a full circle in a fixed track colour, then an arc over it
 * in a second colour, sized by the stored fraction. setPercent is the only writer of that fraction
 * and asks for a redraw; onDraw reads it each time and keeps no other state.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the percent (0-1) given to setPercent.
 */
public class MagicProgressCircle extends View {

	private float mPercent;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public MagicProgressCircle(Context context) {
		this(context, null);
	}

	public MagicProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 4 dp in pixels, for example 8 px at density 2.
		mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public void setPercent(float percent) {
		// Out-of-range input is clamped, so 1.5 draws a full ring and -0.2 an empty one.
		mPercent = Math.max(0f, Math.min(1f, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A stroke is centred on its path, so the oval is inset by half the stroke on every side;
		// without this the outer half of the ring would be cut off at the view's edges.
		float half = mPaint.getStrokeWidth() / 2;
		mRect.set(half, half, getWidth() - half, getHeight() - half);
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawArc(mRect, 0, 360, false, mPaint);
		mPaint.setColor(0xFFE25A4F);
		// -90 degrees is the top, and the sweep is 360 times the fraction, so 0.25 draws a quarter
		// ring ending at the right.
		canvas.drawArc(mRect, -90, 360 * mPercent, false, mPaint);
	}
}
