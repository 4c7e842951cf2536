/*
 * Shows each string of the caller's list as one row of the platform's simple_list_item_1 layout.
 * The list is read live, so changes appear after notifyDataSetChanged.
 */
package com.gallerel.chengdu.bashi.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 地址补全列表：每行显示一条建议文字。列表由调用方持有，改动后调用 notifyDataSetChanged。
 */
public class AutoCompleteAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<String> strings;

	public AutoCompleteAdapter(Context context, ArrayList<String> strings) {
		this.inflater = LayoutInflater.from(context);
		this.strings = strings;
	}

	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only their text changes; the cast holds because the root of
		// simple_list_item_1 is a TextView.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(strings.get(position));
		return convertView;
	}
}
