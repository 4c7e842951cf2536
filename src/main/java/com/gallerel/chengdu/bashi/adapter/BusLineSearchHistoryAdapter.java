/*
 * Binds saved line searches to list rows, one LineBean per row, showing the line name as stored
 * and the start and end stations joined by a plain hyphen. Recycled rows are reused through a
 * ViewHolder kept in the row's tag.
 */
package com.gallerel.chengdu.bashi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.tool.enity.LineBean;

import java.util.ArrayList;

/**
 * 文件名：BusLineSearchHistoryAdapter.java
 * 功能描述：ListView列表适配器
 */
public class BusLineSearchHistoryAdapter extends BaseAdapter {
	private ArrayList<LineBean> lineBeans;
	private LayoutInflater inflater;

	public BusLineSearchHistoryAdapter(Context context, ArrayList<LineBean> lineBeans) {
		// Keeps the caller's list reference; edits to it show after the adapter is told its data
		// changed.
		this.lineBeans = lineBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return lineBeans == null ? 0 : lineBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return lineBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the item root's layout params are not applied.
			convertView = inflater.inflate(R.layout.search_history_line_item_layout, null);
			holder.lineNameTextView = (TextView) convertView.findViewById(R.id.history_linename_textview);
			holder.stationTextView = (TextView) convertView.findViewById(R.id.history_station_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LineBean lineBean = (LineBean) getItem(position);
		// Unlike the search result list, no 路 is appended here.
		holder.lineNameTextView.setText(lineBean.getLineName());
		holder.stationTextView.setText(lineBean.getStartStation() + "-" + lineBean.getEndStation());
		return convertView;
	}

	class ViewHolder {
		//路线名
		private TextView lineNameTextView;
		//始末站
		private TextView stationTextView;
	}
}
