/*
 * Shows a drawable through an image matrix that this view owns. fit resets the matrix to a centred
 * whole-image fit whenever the drawable or size changes. Pinch and double tap go through zoom,
 * which scales around a focus point and keeps mScale in range, and drags add translations only
 * while zoomed. After each change keepInside shifts the matrix so the image fills or centres in
 * the view. mScale is the zoom relative to the fitted state, not the matrix's own scale.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按控件大小居中放下，两指缩放（1 到 4 倍），放大后可拖动，双击在原大小与 2 倍间切换。
 * A single tap is a click, so setOnClickListener works as on any view.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	/**
	 * 1 means the fitted state set by fit; zoom keeps it between 1 and MAX_SCALE.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// setImageMatrix only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector go on to report taps and scrolls for
				// this gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed, 1 / mScale returns to the fit (mScale 3 gives factor 0.333);
				// otherwise 2 doubles the scale, centred on the tap.
				zoom(mScale > 1f ? 1f / mScale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1f) {
					// The scroll distances are the old position minus the new one, so they are
					// negated to make the image follow the finger.
					mMatrix.postTranslate(-dx, -dy);
					keepInside();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// During a pinch the gesture detector gets no events, so a pinch is not also read as a
		// drag or a tap.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Consuming every event keeps the whole gesture coming to this view.
		return true;
	}

	/** Scale 1: the whole image, centred in the view. */
	private void fit() {
		if (mMatrix == null) {
			return; // called by ImageView's constructor, before this view's fields exist
		}
		Drawable d = getDrawable();
		mMatrix.reset();
		mScale = 1f;
		// With no drawable, no intrinsic size, or no layout yet, the matrix stays as the identity;
		// onSizeChanged calls fit again once the size is known.
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mMatrix);
	}

	private void zoom(float factor, float x, float y) {
		// The result is clamped and the applied factor recomputed: mScale 3 with a pinch factor of
		// 2 gives target 4 and an applied factor of 4/3.
		float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		factor = target / mScale;
		mScale = target;
		// Scaling about (x, y) keeps the point under the fingers fixed on screen.
		mMatrix.postScale(factor, factor, x, y);
		keepInside();
	}

	/** Keeps the image over the view: no gap at an edge while it is larger, centred while it is smaller. */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// Maps the drawable's bounds through the matrix into view coordinates.
			mMatrix.mapRect(r);
			float dx = 0;
			float dy = 0;
			if (r.width() <= getWidth()) {
				// Smaller than the view means centred: a 600-wide image in a 1000-wide view with
				// left 100 gets dx = 200 - 100 = 100.
				dx = (getWidth() - r.width()) / 2 - r.left;
			} else if (r.left > 0) {
				// Larger than the view: a gap at the left is closed by moving left; the next
				// branch closes a gap at the right.
				dx = -r.left;
			} else if (r.right < getWidth()) {
				dx = getWidth() - r.right;
			}
			if (r.height() <= getHeight()) {
				dy = (getHeight() - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < getHeight()) {
				dy = getHeight() - r.bottom;
			}
			mMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(mMatrix);
	}
}
