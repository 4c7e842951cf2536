/*
 * Lists saved suggestion records, one address per row, from getAddres of each record. The flag
 * argument is accepted but not stored, and the list is read live, so changes appear after
 * notifyDataSetChanged.
 */
package com.gallerel.chengdu.bashi.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.BusSearchSuggestHistoryRecordBean;

import java.util.ArrayList;

/**
 * 选择起点（终点）界面的历史地点，一行一个地址（flag 为起点或终点的请求码，与列表内容无关）。
 */
public class BusSearchChooseAddressHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<BusSearchSuggestHistoryRecordBean> list;

	public BusSearchChooseAddressHistoryAdapter(Context context, ArrayList<BusSearchSuggestHistoryRecordBean> list, int flag) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the row root's layout params are not applied; recycled
			// rows keep their view and only change text.
			convertView = inflater.inflate(R.layout.bus_search_choose_address_item, null);
		}
		((TextView) convertView.findViewById(R.id.bus_search_choose_address_item_textview)).setText(list.get(position).getAddres());
		return convertView;
	}
}
