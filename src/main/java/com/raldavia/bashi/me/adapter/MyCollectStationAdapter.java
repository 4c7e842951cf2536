/*
 * Lists bus lines as rows showing the line name with a 路 suffix, the two terminal stations, first
 * and last bus times, and badges for ring and community lines. setDatas refills the held list and
 * triggers a redraw, after which getView binds each LineBean into a recycled row through its
 * ViewHolder.
 */
package com.raldavia.bashi.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldavia.bashi.me.R;
import com.gallerel.chengdu.tool.enity.LineBean;

import java.util.ArrayList;

public class MyCollectStationAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<LineBean> list;

	public MyCollectStationAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<LineBean>();
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		// A row is inflated and its six text views cached only when no recycled view is supplied;
		// every field is set below on each call, so values left from a reused row are overwritten.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_collect_main_station_item, null);
			holder.lineTextView = (TextView) convertView
					.findViewById(R.id.my_collect_main_station_item_lineTv);
			holder.stationTextView = (TextView) convertView
					.findViewById(R.id.my_collect_main_station_item_lineDetailTv);
			holder.startTimeTextView = (TextView) convertView
					.findViewById(R.id.my_collect_main_station_item_firstBusTime);
			holder.endTimeTextView = (TextView) convertView
					.findViewById(R.id.my_collect_main_station_item_lastBusTime);
			holder.circleLineTextView = (TextView) convertView
					.findViewById(R.id.my_collect_main_station_item_circleBusTV);
			holder.communityTextView = (TextView) convertView
					.findViewById(R.id.my_collect_main_station_item_communityBusTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LineBean lineBean = (LineBean) getItem(position);
		holder.lineTextView.setText(new StringBuilder(String.valueOf(lineBean.getLineName())).append("路")
				.toString());
		// The terminals are joined by a full-width hyphen, e.g. start A and end B give A－B.
		holder.stationTextView.setText(new StringBuilder(String.valueOf(lineBean.getStartStation())).append("\uff0d")
				.append(lineBean.getEndStation()).toString());
		holder.startTimeTextView.setText(lineBean.getStartTime());
		holder.endTimeTextView.setText(lineBean.getEndTime());
		// Each badge appears only when its flag string equals "1"; any other value, including
		// null, hides it with GONE so it takes no space.
		if ("1".equals(lineBean.getRingBus())) {
			holder.circleLineTextView.setVisibility(View.VISIBLE);
		} else {
			holder.circleLineTextView.setVisibility(View.GONE);
		}
		if ("1".equals(lineBean.getSheQuBus())) {
			holder.communityTextView.setVisibility(View.VISIBLE);
		} else {
			holder.communityTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView lineTextView;
		TextView stationTextView;
		TextView startTimeTextView;
		TextView endTimeTextView;
		TextView circleLineTextView;// 环线
		TextView communityTextView;// 社区
	}

	/**
	 * @方法名 setDatas
	 * @功能说明 设置数据源。
	 * @param mList
	 * @返回值 void
	 */
	public void setDatas(ArrayList<LineBean> mList) {
		// The list instance is kept and refilled; mList must not be null, since addAll would
		// throw.
		if (!list.isEmpty() && list.size() > 0) {
			list.clear();
		}
		list.addAll(mList);
		notifyDataSetChanged();
	}
}
