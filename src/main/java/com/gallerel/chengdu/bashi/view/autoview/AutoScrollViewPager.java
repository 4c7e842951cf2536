/*
 * A ViewPager that advances itself on the main thread: startAutoScroll queues a delayed task that
 * moves one page forward and queues itself again, and stopAutoScroll or detaching from the window
 * cancels it.
 */
package com.gallerel.chengdu.bashi.view.autoview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：startAutoScroll 之后每 interval 毫秒翻到下一页，最后一页之后回到第一页；
 * stopAutoScroll 停止。With fewer than two pages it does not move.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean isAutoScroll;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// A run already queued when stopAutoScroll clears the flag exits here without queueing
			// itself again, so the loop ends.
			if (!isAutoScroll) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				// With 3 pages and page 2 current, next is 3, which is not below the count, so it
				// wraps to page 0.
				setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps a repeated start from running two loops at once.
		handler.removeCallbacks(scrollTask);
		isAutoScroll = true;
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}
