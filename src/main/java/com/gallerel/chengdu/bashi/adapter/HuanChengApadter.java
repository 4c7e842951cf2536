/*
 * Lists transit route plans as numbered rows showing the title, travel time, walking distance,
 * total distance and the route's condition text. Data comes in only through setList, which
 * replaces the adapter's own list and refreshes. Times are shown as hours and minutes, and
 * distances from 1000 m up as kilometres with one decimal.
 */
package com.gallerel.chengdu.bashi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.TransitRouteLineBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HuanChengApadter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TransitRouteLineBean> routeLineList;
	private LayoutInflater inflater;
	private TransitRouteLineBean beanLine;
	private ViewHolder viewHolder;

	public HuanChengApadter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		routeLineList = new ArrayList<TransitRouteLineBean>();
	}

	@Override
	public int getCount() {
		// The conditional returns size() either way, since a size is never negative.
		return routeLineList.size() > 0 ? routeLineList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return routeLineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Whether a new holder is built here or the recycled one is fetched from the tag, the
		// result is kept in the shared viewHolder field before any text is set.
		viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.huan_cheng_item_main, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.huan_cheng_item_main_titleTv);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.huan_cheng_item_main_timeTv);
			viewHolder.distanceView = (TextView) convertView.findViewById(R.id.huan_cheng_item_main_distanceTv);
			viewHolder.walkView = (TextView) convertView.findViewById(R.id.huan_cheng_item_main_walkTv);
			viewHolder.waysView = (TextView) convertView.findViewById(R.id.huan_cheng_item_main_waysTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		beanLine = routeLineList.get(position);
		String linetitle = beanLine.getTitle();
		// Rows are numbered from 1, so position 0 with title "A" shows "1.A".
		viewHolder.titleView.setText((position + 1) + "." + linetitle);

		// Below 60 minutes shows, for example, "45分钟". Otherwise 125 gives "2时5分" and 60 gives
		// "1时0分", since the zero minutes are kept.
		int Minute = beanLine.getTime();
		if (Minute < 60) {
			viewHolder.timeView.setText(Minute + "分钟");
		} else {
			int Hour = Minute / 60;
			int newM = Minute % 60;
			viewHolder.timeView.setText(Hour + "时" + newM + "分");
		}

		// Under 1000 m the raw metres are shown, such as "850m". Otherwise DecimalFormat "#.0"
		// with its default half-even rounding gives 1234 as "1.2km" and 1000 as "1.0km". Total
		// distance below uses the same rule.
		int walk = beanLine.getWalkDistance();
		if (walk < 1000) {
			viewHolder.walkView.setText(walk + "m");
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
			viewHolder.walkView.setText(decimalFormat.format(walk / 1000.0) + "km");
		}
		int distance = beanLine.getTotalDistance();
		if (distance < 1000) {
			viewHolder.distanceView.setText(distance + "m");
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
			viewHolder.distanceView.setText(decimalFormat.format(distance / 1000.0) + "km");
		}

		// The condition text is shown exactly as stored on the bean.
		viewHolder.waysView.setText(beanLine.getCondition());
		return convertView;
	}

	/**
	 * Clears, then copies all beans from the argument and notifies the list. A null argument
	 * throws from addAll.
	 */
	public void setList(ArrayList<TransitRouteLineBean> routeLines) {
		if (routeLineList.size() > 0) {
			routeLineList.clear();
		}
		routeLineList.addAll(routeLines);
		notifyDataSetChanged();
	}

	public class ViewHolder {
		private TextView titleView;
		private TextView timeView;
		private TextView distanceView;
		private TextView walkView;
		private TextView waysView;
	}

}
