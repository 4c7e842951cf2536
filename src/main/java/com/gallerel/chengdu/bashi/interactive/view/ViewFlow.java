/*
 * Shows adapter pages by scroll offset: each loaded child sits at its adapter position times the
 * view width, so scrolling to index times width brings that page into view. Drags move the scroll
 * directly. On release, snapToScreen starts a Scroller animation and records its target in
 * mNextScreen, and computeScroll commits that target to mCurrentAdapterIndex when the animation
 * ends, then reloads the pages around it. mLoadedIndexes must stay in step with the child order,
 * because layout and getSelectedView both read it by child position.
 */
package com.gallerel.chengdu.bashi.interactive.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally paged view: each adapter item fills the whole view and a sideways swipe moves to
 * the next or previous one. Up to mSideBuffer pages on each side of the current one are kept
 * loaded. A page switch (a swipe or setSelection) tells the flow indicator and the title switch
 * listener.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling threshold in pixels per second, since onTouchEvent computes velocity over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter mAdapter;
	/**
	 * Any data change or invalidation rebuilds the loaded pages around the current index.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			loadViews();
		}

		@Override
		public void onInvalidated() {
			loadViews();
		}
	};
	/**
	 * Adapter position of the page in view; loadViews pulls it back into range when the data
	 * shrinks.
	 */
	private int mCurrentAdapterIndex;
	private int mSideBuffer = 2;
	/**
	 * Adapter position of each child, in child order: entry i belongs to getChildAt(i).
	 */
	private final List<Integer> mLoadedIndexes = new ArrayList<Integer>();
	private FlowIndicator mIndicator;
	private TitleSwitchListener mTitleSwitchListener;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	private boolean mDragging;
	/**
	 * Target page of a running snap, or -1 when computeScroll has no snap to commit.
	 */
	private int mNextScreen = -1;

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public interface TitleSwitchListener {
		void onSwitched(int position);
	}

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A missing or empty adapter only clears the children; otherwise the flow jumps to the
		// first page and notifies the listeners.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			loadViews();
			return;
		}
		setSelection(0);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// Links the indicator back to this flow, so indicator must not be null.
		mIndicator.setViewFlow(this);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public void setmTitleSwitchListener(TitleSwitchListener listener) {
		mTitleSwitchListener = listener;
	}

	/** How many pages the adapter holds. */
	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		// Finds the current position among the loaded children; null when it is not loaded.
		int i = mLoadedIndexes.indexOf(mCurrentAdapterIndex);
		return i < 0 ? null : getChildAt(i);
	}

	@Override
	public void setSelection(int position) {
		// Cancels any running snap so that computeScroll cannot later overwrite the new index.
		mScroller.forceFinished(true);
		mNextScreen = -1;
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Clamps into range: with 5 items, 7 becomes 4 and -2 becomes 0.
		position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		mCurrentAdapterIndex = position;
		loadViews();
		// Before the first layout the width is 0, so this scrolls to 0; onLayout then scrolls to
		// the right page once the size is known.
		scrollTo(position * getWidth(), 0);
		switched();
	}

	/** Puts the pages around the current one into the view. */
	private void loadViews() {
		removeAllViewsInLayout();
		mLoadedIndexes.clear();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (mCurrentAdapterIndex >= count) {
			mCurrentAdapterIndex = Math.max(0, count - 1);
		}
		// Up to mSideBuffer pages on each side: with current 3, buffer 2 and count 5 the pages are
		// 1 to 4. With no items, to is -1 and the loop adds nothing.
		int from = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
		int to = Math.min(count - 1, mCurrentAdapterIndex + mSideBuffer);
		for (int i = from; i <= to; i++) {
			// A view still attached elsewhere is detached first, because a view can have only one
			// parent.
			View child = mAdapter.getView(i, null, this);
			if (child.getParent() != null) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
			mLoadedIndexes.add(i);
		}
		requestLayout();
		invalidate();
	}

	private void switched() {
		View view = getSelectedView();
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrentAdapterIndex);
		}
		if (mTitleSwitchListener != null) {
			mTitleSwitchListener.onSwitched(mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Children always get the full width; their height is exact only when this view's height
		// is exact.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Without an exact height, the view takes the height of the tallest loaded child.
		setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? height : maxHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Placed by adapter position, not child index: at width 480 the child for position 3
			// starts at x 1440.
			int left = mLoadedIndexes.get(i) * width;
			child.layout(left, 0, left + width, child.getMeasuredHeight());
		}
		// Re-aligns only after a size change with no snap running, so an animation in progress is
		// not cut short.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurrentAdapterIndex * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// A touch that lands during a snap is taken at once, so the page can be caught
			// mid-flight.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mLastMotionX);
			float dy = Math.abs(ev.getY() - mLastMotionY);
			// Takes the gesture only for a horizontal move past the touch slop that is larger than
			// the vertical move.
			if (dx > mTouchSlop && dx > dy) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getViewsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			int max = (getViewsCount() - 1) * getWidth();
			// Keeps the drag between the first and last page: with 4 pages at width 480, x stays
			// within 0 to 1440.
			int x = Math.max(0, Math.min(max, getScrollX() + delta));
			scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			int target;
			// Positive x velocity means the finger moved right, so a fast fling goes back one page
			// unless already on the first.
			if (velocity > SNAP_VELOCITY && mCurrentAdapterIndex > 0) {
				target = mCurrentAdapterIndex - 1;
			} else if (velocity < -SNAP_VELOCITY && mCurrentAdapterIndex < getViewsCount() - 1) {
				target = mCurrentAdapterIndex + 1;
			} else {
				// A slow release snaps to the nearest page: width 480 and scrollX 700 give (700 +
				// 240) / 480 = 1.
				target = getWidth() == 0 ? mCurrentAdapterIndex : (getScrollX() + getWidth() / 2) / getWidth();
			}
			snapToScreen(target);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getViewsCount() - 1));
		mNextScreen = whichScreen;
		int dx = whichScreen * getWidth() - getScrollX();
		// The animation lasts 2 ms per pixel, so a 240 pixel gap takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != -1) {
			// After the animation the target becomes current; pages are reloaded and listeners
			// told only when the page actually changed.
			boolean changed = mNextScreen != mCurrentAdapterIndex;
			mCurrentAdapterIndex = mNextScreen;
			mNextScreen = -1;
			if (changed) {
				loadViews();
				switched();
			}
		}
	}
}
