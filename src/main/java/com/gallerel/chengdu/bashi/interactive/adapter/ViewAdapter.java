/*
 * Adapts a list of ready-made Views. getView returns the stored view for a position and ignores
 * convertView, so nothing is recycled. The add, remove and clear methods change the list without
 * notifying observers.
 */
package com.gallerel.chengdu.bashi.interactive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持view类型ViewAdapter
 */
public class ViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<View> mViews;

	public ViewAdapter(Context context) {
		this.mViews = new ArrayList<View>();
		this.mContext = context;
	}

	public void addView(List<View> list) {
		mViews.addAll(list);
	}

	public void addView(int pos, View view) {
		mViews.add(pos, view);
	}

	public View getItemView(int pos) {
		View view = null;
		// Out-of-range positions return null here instead of throwing.
		if (mViews != null && pos >= 0 && pos < mViews.size()) {
			view = mViews.get(pos);
		}
		return view;
	}

	public void removeView(int pos) {
		mViews.remove(pos);
	}

	public void clearData() {
		mViews.clear();
	}

	@Override
	public int getCount() {
		return mViews != null ? mViews.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (mViews != null && position < getCount()) {
			obj = mViews.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the stored view itself, so each view may be shown by only one list at a time.
		View view = mViews.get(position);
		return view;
	}

}
