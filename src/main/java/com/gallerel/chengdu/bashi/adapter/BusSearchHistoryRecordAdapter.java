/*
 * Shows saved trip searches as list rows, each holding the start and end address of one
 * BusSearchHistoryRecordBean. getView reads the record straight from the list by position and
 * reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.gallerel.chengdu.bashi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.tool.enity.BusSearchHistoryRecordBean;

import java.util.ArrayList;

public class BusSearchHistoryRecordAdapter extends BaseAdapter{
	private ArrayList<BusSearchHistoryRecordBean> busSearchHistoryRecordBeans;
	private LayoutInflater inflater;
	
	public BusSearchHistoryRecordAdapter(Context context,ArrayList<BusSearchHistoryRecordBean> busSearchHistoryRecordBeans){
		this.busSearchHistoryRecordBeans = busSearchHistoryRecordBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return busSearchHistoryRecordBeans == null ? 0 : busSearchHistoryRecordBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, so getItem yields an Integer rather than the record;
		// callers needing the record must index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the item root's layout params are not applied.
			convertView = inflater.inflate(R.layout.bus_search_history_record_item, null);
			holder.startAddressTv = (TextView)convertView.findViewById(R.id.bus_search_history_record_item_startAddressTv);
			holder.endAddressTv = (TextView)convertView.findViewById(R.id.bus_search_history_record_item_endAddressTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The record is looked up by position for each field, so the row follows whatever the
		// shared list holds at that index.
		holder.startAddressTv.setText(busSearchHistoryRecordBeans.get(position).getStartAddres());
		holder.endAddressTv.setText(busSearchHistoryRecordBeans.get(position).getEndAddres());
		return convertView;
	}
	
	class ViewHolder {
		private TextView startAddressTv;
		private TextView endAddressTv;
	}

}
