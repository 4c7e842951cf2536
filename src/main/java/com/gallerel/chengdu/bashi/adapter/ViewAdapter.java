/*
 * Serves View objects built by the caller as list rows. getView ignores convertView and returns
 * the stored instance at that position. None of the add, remove or clear methods calls
 * notifyDataSetChanged, so the caller must notify after changing the list.
 */
package com.gallerel.chengdu.bashi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<View> mViews = new ArrayList<View>();

	public ViewAdapter(Context context) {
		super();
		this.mContext = context;
	}

	public void addView(List<View> views) {
		this.mViews.addAll(views);
	}

	public void addView(int pos, View view) {
		this.mViews.add(pos, view);
	}

	public View getItemView(int pos) {
		// Returns null for a negative or too-large position. getView, by contrast, throws
		// IndexOutOfBoundsException for the same input.
		if (mViews != null && pos >= 0 && pos < mViews.size()) {
			return mViews.get(pos);
		}
		return null;
	}
	
	/**
	 * Removing by index shifts every later view one position down.
	 */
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
		return mViews != null && position < getCount() ? mViews.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mViews.get(position);
		return view;
	}
}
