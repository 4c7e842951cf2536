/*
 * Rounds the image's corners by clipping the canvas before ImageView's normal drawing. The radius
 * is read once from a dimension resource at construction, and each onDraw builds a rounded-rect
 * path the size of the view and draws the content inside it.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.R;

/**
 * 圆角图片：图片按 R.dimen.selectable_rounded_image_radius 的半径裁成圆角矩形。
 * Used for the photo on the avatar card (MyAlertDialog.showAvatarDialog).
 */
public class SelectableRoundedImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private float mRadius;

	public SelectableRoundedImageView(Context context) {
		super(context);
		init(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// getDimension returns pixels already scaled for the screen density.
		mRadius = context.getResources().getDimension(R.dimen.selectable_rounded_image_radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 四个角都裁成圆角，再按 ImageView 自己的方式画图
		mRect.set(0, 0, getWidth(), getHeight());
		// The path is rebuilt on every draw, so it follows any change in the view's size.
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// save and restore limit the clip to this image; without the restore the clip would stay
		// on the canvas for anything drawn after it.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
