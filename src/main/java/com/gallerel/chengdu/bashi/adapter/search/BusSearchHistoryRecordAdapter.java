/*
 * Shows one row per bus search history record, with its start and end address. The list is the one
 * passed to the constructor and has no setter, so the caller changes it in place and must notify
 * the adapter itself.
 */
package com.gallerel.chengdu.bashi.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.BusSearchHistoryRecordBean;

import java.util.ArrayList;

public class BusSearchHistoryRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<BusSearchHistoryRecordBean> busSearchHistoryRecordBeans;

	public BusSearchHistoryRecordAdapter(Context context, ArrayList<BusSearchHistoryRecordBean> busSearchHistoryRecordBeans) {
		this.busSearchHistoryRecordBeans = busSearchHistoryRecordBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return busSearchHistoryRecordBeans == null ? 0 : busSearchHistoryRecordBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an object rather than the record, so callers look up the
		// record in their own list.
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
			convertView = inflater.inflate(R.layout.bus_search_history_record_item, null);
			holder.startAddressTv = (TextView) convertView.findViewById(R.id.bus_search_history_record_item_startAddressTv);
			holder.endAddressTv = (TextView) convertView.findViewById(R.id.bus_search_history_record_item_endAddressTv);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its holder, and both address fields are overwritten on every
			// bind.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.startAddressTv.setText(busSearchHistoryRecordBeans.get(position).getStartAddres());
		holder.endAddressTv.setText(busSearchHistoryRecordBeans.get(position).getEndAddres());
		return convertView;
	}

	class ViewHolder {
		TextView startAddressTv;
		TextView endAddressTv;
	}
}
