package com.gallerel.chengdu.bashi.view.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides sideways. The last child is the surface, the first child is the bottom view.
 * The bottom view sits at the right edge with its own measured width; dragging the surface to the
 * left by that width reveals it.
 */
public class SwipeLayout extends FrameLayout {

	public enum Status {
		Close, Middle, Open
	}

	private ViewDragHelper mDragHelper;
	private boolean mSwipeEnabled = true;
	private List<SimpleSwipeListener> mSwipeListeners = new ArrayList<SimpleSwipeListener>();
	/**
	 * How far the surface is moved to the left, 0 when closed and getDragDistance() when open.
	 */
	private int mOffset;
	private Status mStatus = Status.Close;
	/**
	 * Set when open() is called before the first layout; the row opens once it is laid out.
	 */
	private boolean mOpenOnLayout;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, mDragCallback);
	}

	private ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return mSwipeEnabled && child == getSurfaceView()
					&& getDragDistance() > 0;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getDragDistance();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int start = getPaddingLeft();
			if (left > start) {
				return start;
			}
			if (left < start - getDragDistance()) {
				return start - getDragDistance();
			}
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return child.getTop();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_DRAGGING) {
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top,
				int dx, int dy) {
			mOffset = getPaddingLeft() - left;
			updateStatus();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int distance = getDragDistance();
			boolean open;
			if (xvel < -mDragHelper.getMinVelocity()) {
				open = true;
			} else if (xvel > mDragHelper.getMinVelocity()) {
				open = false;
			} else {
				open = mOffset > distance / 2;
			}
			int finalLeft = getPaddingLeft() - (open ? distance : 0);
			if (mDragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop())) {
				ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
			}
		}
	};

	/**
	 * The surface is the top-most child, drawn over the bottom view.
	 */
	private View getSurfaceView() {
		if (getChildCount() == 0) {
			return null;
		}
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		if (getChildCount() < 2) {
			return null;
		}
		return getChildAt(0);
	}

	private int getDragDistance() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int width = right - left;
		int height = bottom - top;
		View bottomView = getBottomView();
		if (bottomView != null) {
			int bw = bottomView.getMeasuredWidth();
			int r = width - getPaddingRight();
			bottomView.layout(r - bw, getPaddingTop(), r, height - getPaddingBottom());
		}
		// The surface fills the row, moved left by the current offset. Row layouts hold exactly
		// these two children.
		View surface = getSurfaceView();
		if (surface != null && surface != bottomView) {
			if (mOpenOnLayout && getDragDistance() > 0) {
				mOpenOnLayout = false;
				mOffset = getDragDistance();
			}
			if (mOffset > getDragDistance()) {
				mOffset = getDragDistance();
			}
			int l = getPaddingLeft() - mOffset;
			surface.layout(l, getPaddingTop(), l + width - getPaddingLeft() - getPaddingRight(),
					height - getPaddingBottom());
			updateStatus();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled) {
			return false;
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mSwipeEnabled) {
			return super.onTouchEvent(event);
		}
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void updateStatus() {
		Status old = mStatus;
		int distance = getDragDistance();
		Status now;
		if (mOffset <= 0) {
			now = Status.Close;
		} else if (distance > 0 && mOffset >= distance) {
			now = Status.Open;
		} else {
			now = Status.Middle;
		}
		if (now == old) {
			return;
		}
		mStatus = now;
		// Copied, so a listener may add another listener while being called.
		List<SimpleSwipeListener> listeners = new ArrayList<SimpleSwipeListener>(mSwipeListeners);
		if (old == Status.Close) {
			for (SimpleSwipeListener l : listeners) {
				l.onStartOpen(this);
			}
		}
		if (now == Status.Open) {
			for (SimpleSwipeListener l : listeners) {
				l.onOpen(this);
			}
		} else if (now == Status.Close) {
			for (SimpleSwipeListener l : listeners) {
				l.onClose(this);
			}
		}
	}

	/**
	 * Moves the surface straight to the given offset, without animation.
	 */
	private void jumpTo(int offset) {
		mOpenOnLayout = false;
		mDragHelper.abort();
		View surface = getSurfaceView();
		if (offset == mOffset && (surface == null
				|| surface.getLeft() == getPaddingLeft() - offset)) {
			return;
		}
		if (surface != null) {
			int target = getPaddingLeft() - offset;
			surface.offsetLeftAndRight(target - surface.getLeft());
		}
		mOffset = offset;
		updateStatus();
		requestLayout();
		invalidate();
	}

	private void slideTo(int offset) {
		View surface = getSurfaceView();
		if (surface == null || !ViewCompat.isAttachedToWindow(this) || getWidth() == 0) {
			jumpTo(offset);
			return;
		}
		if (mDragHelper.smoothSlideViewTo(surface, getPaddingLeft() - offset, surface.getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			jumpTo(offset);
		}
	}

	/**
	 * Slides the surface back over the bottom view.
	 */
	public void close() {
		close(true);
	}

	public void close(boolean smooth) {
		if (smooth) {
			slideTo(0);
		} else {
			jumpTo(0);
		}
	}

	/**
	 * Slides the surface aside so the bottom view shows.
	 */
	public void open(boolean smooth) {
		if (getDragDistance() == 0) {
			measureBottomView();
		}
		if (getDragDistance() == 0 && getWidth() == 0) {
			mOpenOnLayout = true;
			return;
		}
		if (smooth) {
			slideTo(getDragDistance());
		} else {
			jumpTo(getDragDistance());
		}
	}

	/**
	 * Before the first layout the bottom view has no width yet; it is measured against this
	 * layout's size so open() knows how far to go.
	 */
	private void measureBottomView() {
		View bottom = getBottomView();
		if (bottom != null && getWidth() > 0) {
			bottom.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		}
	}

	public Status getOpenStatus() {
		return mStatus;
	}

	/**
	 * A disabled layout closes at once and passes every touch to its children.
	 */
	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
		if (!enabled && (mOffset != 0 || mOpenOnLayout)) {
			jumpTo(0);
		}
	}

	public void addSwipeListener(SimpleSwipeListener listener) {
		mSwipeListeners.add(listener);
	}

}
