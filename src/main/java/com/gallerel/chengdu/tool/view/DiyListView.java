/*
 * ListView that adds a text header and footer and watches touches for a pull-down. ACTION_DOWN
 * records a start point only when the first visible row is 0, and ACTION_UP checks the drag
 * distance, sets refreshing and calls onRefresh; onRefreshComplete clears that state. Paging state
 * lives in dataLoadingState and the footer text, which the page methods change.
 */
package com.gallerel.chengdu.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.tool.R;

/**
 * 可下拉刷新、上拉翻页的列表。第一行是刷新提示的表头（位置比数据多 1），末尾是翻页提示。
 * 在顶部下拉超过 60dp 松手时调 onRefresh；翻页由调用方在滚到底时调 onLoading 和 onNextPage。
 */
public class DiyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();

		void onNextPage();
	}

	/**
	 * The field is public, so both setonRefreshListener and direct assignment set it; with null,
	 * no refresh fires.
	 */
	public OnRefreshListener refreshListener;
	/** 1：还有下一页；0：已全部加载 */
	public int dataLoadingState = 0;
	/** 当前第一个可见行，调用方在滚动时写入 */
	public int firstItemIndex = 0;

	private final TextView headerView;
	private final TextView footerView;
	private boolean hasFooter;
	private boolean refreshing;
	/**
	 * -1 marks no valid start. A down Y inside the view is not negative, so a value >= 0 means the
	 * touch began while the list was at its top.
	 */
	private float downY = -1;

	public DiyListView(Context context) {
		this(context, null);
	}

	public DiyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = tip(context, R.string.bz_list_pull_refresh);
		footerView = tip(context, R.string.bz_list_more);
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		hasFooter = true;
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// firstItemIndex is overwritten on every scroll, so any value a caller writes is
				// soon replaced.
				firstItemIndex = first;
			}
		});
	}

	private TextView tip(Context context, int text) {
		TextView tv = new TextView(context);
		// 12dp of padding, which at density 2 is 24 px on each side.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = firstItemIndex == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pull = ev.getY() - downY;
			if (downY >= 0 && !refreshing && refreshListener != null
					&& pull > 60 * getResources().getDisplayMetrics().density) {
				// The flag is set before onRefresh, so later pulls are ignored until
				// onRefreshComplete runs.
				refreshing = true;
				headerView.setText(R.string.bz_list_refreshing);
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		// The event always goes on to ListView, so scrolling still works during a pull.
		return super.onTouchEvent(ev);
	}

	/** 刷新完成，表头回到下拉提示。 */
	public void onRefreshComplete() {
		refreshing = false;
		headerView.setText(R.string.bz_list_pull_refresh);
	}

	/** 一页加载完：size 大于 0 表示还有下一页。 */
	public void onNextPageComplete(int size) {
		dataLoadingState = size > 0 ? 1 : 0;
		// Adds back a footer that removeFooterView took out; hasFooter keeps it from being added
		// twice.
		if (!hasFooter) {
			addFooterView(footerView, null, false);
			hasFooter = true;
		}
		footerView.setText(size > 0 ? R.string.bz_list_more : R.string.bz_list_over);
	}

	/** 没有更多数据了。 */
	public void dataLoadOver() {
		dataLoadingState = 0;
		footerView.setText(R.string.bz_list_over);
	}

	/** 正在加载下一页。 */
	public void onLoading() {
		footerView.setText(R.string.bz_list_loading);
	}

	/** 去掉翻页提示（数据不足一页时）。 */
	public void removeFooterView() {
		if (hasFooter) {
			removeFooterView(footerView);
			hasFooter = false;
		}
	}
}
