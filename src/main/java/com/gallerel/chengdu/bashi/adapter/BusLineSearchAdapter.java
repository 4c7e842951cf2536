/*
 * Binds bus line search results to list rows, one LineBean per row. Each row shows the line name
 * with 路 appended when missing, the start and end stations, the first and last bus times, and
 * ring-line and community-bus badges. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag.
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
 * 文件名：BusLineSearchAdapter.java
 * 功能描述：ListView列表适配器
 */
public class BusLineSearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<LineBean> lineBeans;

	/**
	 * Keeps the caller's list reference, so later edits to that list show only after the adapter
	 * is told its data changed.
	 */
	public BusLineSearchAdapter(Context context, ArrayList<LineBean> lineBeans) {
		inflater = LayoutInflater.from(context);
		this.lineBeans = lineBeans;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks getItem and getView for no rows.
		return lineBeans == null ? 0 : lineBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return lineBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position, not the line, when
		// the list changes.
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so layout params on the item layout's root are not applied;
			// the lint warning is suppressed above.
			convertView = inflater.inflate(R.layout.busline_search_item_layout, null);
			holder.lineTextView=(TextView)convertView.findViewById(R.id.line_textview);
			holder.stationTextView = (TextView) convertView.findViewById(R.id.station_textview);
			holder.startTimeTextView = (TextView) convertView.findViewById(R.id.first_bus_time_textview);
			holder.endTimeTextView = (TextView) convertView.findViewById(R.id.last_bus_time_textview);
			holder.circleLineTextView=(TextView)convertView.findViewById(R.id.circle_bus_textview);
			holder.communityTextView=(TextView)convertView.findViewById(R.id.community_bus_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LineBean lineBean=(LineBean)getItem(position);
		String line=lineBean.getLineName();
		//如果路线后面没带“路”字则加上“路”字
		if(line.endsWith("路")){
			holder.lineTextView.setText(line);
		}else{
			holder.lineTextView.setText(line+"路");
		}
		// Start and end stations are joined by a full-width dash, for example A－B.
		holder.stationTextView.setText(lineBean.getStartStation()+"－"+lineBean.getEndStation());
		holder.startTimeTextView.setText(lineBean.getStartTime());
		holder.endTimeTextView.setText(lineBean.getEndTime());
		//是否是环线
		if("1".equals(lineBean.getRingBus())){
			holder.circleLineTextView.setVisibility(View.VISIBLE);
		}else{
			holder.circleLineTextView.setVisibility(View.GONE);
		}
		//是否是社区专车
		if("1".equals(lineBean.getSheQuBus())){
			holder.communityTextView.setVisibility(View.VISIBLE);
		}else{
			holder.communityTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's TextViews so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		//路线名称
		private TextView lineTextView;
		//始末站
		private TextView stationTextView;
		//起站时间
		private TextView startTimeTextView;
		//末站时间
		private TextView endTimeTextView;
		//是否是环线
		private TextView circleLineTextView;
		//是否是社区专车
		private TextView communityTextView;

	}
}
