/*
 * Shows a list of BusOrderInfoBean rows using the order_or_book_main_item1 layout, reusing row
 * views through a ViewHolder kept in each view's tag. For each position getView builds a duration
 * text from separate hour and minute strings, a distance text and a count, and toggles an ordered
 * badge. While binding, positions whose timeType is "-1" are added to posList, and the
 * gray-or-orange coloring is chosen by checking that list. A position therefore stays gray once it
 * has been drawn as ended, until setList clears posList along with the rows.
 */
package com.raldavia.bashi.bzbus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.BusOrderInfoBean;
import com.gallerel.chengdu.tool.utils.DateUtils;
import com.gallerel.chengdu.bashi.utils.SysUtils;

import java.util.ArrayList;

/**
 * 订单列表Adapter
 */
@SuppressLint("NewApi")
public class BusOrderInfoAdapter extends BaseAdapter {
	private ArrayList<BusOrderInfoBean> orderInfoBeans;
	private LayoutInflater inflater;
	/**
	 * Positions drawn with timeType "-1". Each redraw appends again, so duplicates build up; only
	 * contains is used on it.
	 */
	private ArrayList<Integer> posList;
	private Context context;

	/**
	 * Both lists start empty, so getCount is 0 until setList is called.
	 */
	public BusOrderInfoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		orderInfoBeans = new ArrayList<BusOrderInfoBean>();
		posList = new ArrayList<Integer>();
	}

	/**
	 * Holds the child views found once per inflated row so recycled rows can be rebound without
	 * lookups.
	 */
	public class ViewHolder {
		View line;
		public TextView showBusNumber;
		TextView showStartStation;
		TextView showEndStation;
		TextView showStartAddress;
		TextView showEndAddress;
		TextView showMonth;
		TextView showYear;
		public TextView showAllTime;
		public TextView showDistance;
		public TextView showOrderNumber;
		TextView showIsOrder;
		public TextView showOrderStatus;
		public TextView showOrderStatus1;
		public TextView showOrderStatus3;

	}

	@Override
	public int getCount() {
		return orderInfoBeans == null ? 0 : orderInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// An index outside 0..size-1 throws IndexOutOfBoundsException.
		return orderInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across setList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the list has none to recycle; otherwise the cached
		// holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_or_book_main_item1,
					null);
			holder.line = convertView.findViewById(R.id.order_or_book_main_item1_line);
			holder.showBusNumber = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showBusNmuber);
			holder.showStartStation = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showStartStation);
			holder.showEndStation = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showEndStation);
			holder.showStartAddress = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showStartStationPosition);
			holder.showEndAddress = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showEndStationPosition);
			holder.showMonth = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showMonth);
			holder.showYear = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showYear);
			holder.showAllTime = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showAllTime);
			holder.showDistance = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showDistance);
			holder.showOrderNumber = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showOrderNumber);
			holder.showIsOrder = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showIsOrder);
			holder.showOrderStatus = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showOrderStatus2);
			holder.showOrderStatus1 = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showOrderStatus1);
			holder.showOrderStatus3 = (TextView) convertView
					.findViewById(R.id.order_or_book_main_item1_showOrderStatus3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		holder.showBusNumber.setText(orderInfoBeans.get(position).getLineNum());
		holder.showStartStation
				.setText(orderInfoBeans.get(position).getLineStartAddr());
		holder.showEndStation
				.setText(orderInfoBeans.get(position).getLineEndAddr());
		holder.showStartAddress
				.setText(orderInfoBeans.get(position).getGetOnStop());
		holder.showEndAddress
				.setText(orderInfoBeans.get(position).getGetOffStop());
		holder.showMonth.setText(orderInfoBeans.get(position).getCycleMonth());
		holder.showYear.setText(orderInfoBeans.get(position).getCycleYear());

		String timeAry = "";

		// 时间处理
		String allTimeHours = orderInfoBeans.get(position).getAllTimeHours();
		String allTimeMinuate = orderInfoBeans.get(position)
				.getAllTimeMinuate();

		// Hours of "0", empty or null give a minutes-only text. For example, hours "0" with
		// minutes "25" gives "约25分钟", hours "2" with minutes "0" gives "约2小时", and "1" with "30"
		// gives "约1小时30分钟".
		if ("0".equals(allTimeHours) || "".equals(allTimeHours)
				|| allTimeHours == null) {
			timeAry = "约" + allTimeMinuate + "分钟";
		} else {
			if ("0".equals(allTimeMinuate) || "".equals(allTimeMinuate)
					|| allTimeMinuate == null) {
				timeAry = "约" + allTimeHours + "小时";
			} else {
				timeAry = "约" + allTimeHours + "小时" + allTimeMinuate + "分钟";
			}
		}

		holder.showAllTime.setText(timeAry);
		holder.showDistance.setText("约"
				+ orderInfoBeans.get(position).getAllDistance() + "公里");
		// Appending "" makes text from the number, so setText does not treat it as a resource id.
		holder.showOrderNumber.setText(orderInfoBeans.get(position)
				.getLineRvNum() + "");

		if (orderInfoBeans.get(position).getIsOrdered() == 1) {
			holder.showIsOrder.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's space, so row layout does not shift between ordered and
			// unordered rows.
			holder.showIsOrder.setVisibility(View.INVISIBLE);
		}
		SysUtils.getCurTime();// 当前时间

		String endTimeString = orderInfoBeans.get(position).getTimeEnd();
		orderInfoBeans.get(position).getTimeBegin();
		String timeDescribe = orderInfoBeans.get(position).getTimeDesc();
		String timeType = orderInfoBeans.get(position).getTimeType();

		// 时间处理
		if ("0".equals(timeType)) {
			// 距离 开始
			holder.showOrderStatus1.setText("还有");
			holder.showOrderStatus.setText(timeDescribe);
			holder.showOrderStatus.setTextColor(context.getResources()
					.getColor(R.color.red_light));

			holder.showOrderStatus3.setText("预约开始");
		} else if ("1".equals(timeType)) {
			// 距离 结束
			holder.showOrderStatus1.setText("还有");
			holder.showOrderStatus.setText(timeDescribe);
			holder.showOrderStatus.setTextColor(context.getResources()
					.getColor(R.color.red_light));

			holder.showOrderStatus3.setText("预约结束");
		} else if ("-1".equals(timeType)) {// 已于
			// Records this position so that the coloring step below, and later redraws until
			// setList, treat it as ended.
			posList.add(position);
			holder.showOrderStatus1.setText("已于");

			holder.showOrderStatus.setText(endTimeString);
			holder.showOrderStatus.setTextColor(context.getResources()
					.getColor(R.color.gray));
			holder.showOrderStatus3.setText("预约结束");
		}

		// Coloring is decided here, after the timeType branch, from posList rather than from the
		// current timeType. For example, a position drawn once with "-1" stays gray even if its
		// bean later reports "0".
		if (posList.contains(position)) {
			holder.showBusNumber.setBackgroundColor(context.getResources()
					.getColor(R.color.gray));
			holder.showAllTime.setTextColor(context.getResources().getColor(
					R.color.gray));
			holder.showDistance.setTextColor(context.getResources().getColor(
					R.color.gray));
			holder.showOrderNumber.setTextColor(context.getResources()
					.getColor(R.color.gray));
		} else {
			holder.showBusNumber.setBackgroundColor(context.getResources()
					.getColor(R.color.orange));
			holder.showAllTime.setTextColor(context.getResources().getColor(
					R.color.orange));
			holder.showDistance.setTextColor(context.getResources().getColor(
					R.color.orange));
			holder.showOrderNumber.setTextColor(context.getResources()
					.getColor(R.color.orange));
		}

		return convertView;
	}

	public void setList(ArrayList<BusOrderInfoBean> mList) {
		// Clears the old rows before the new ones are copied in, so the adapter never shares the
		// caller's list.
		if (!orderInfoBeans.isEmpty() || orderInfoBeans.size() > 0) {
			orderInfoBeans.clear();
		}
		// 已结束的位置属于旧数据，换数据时一并清掉
		posList.clear();
		// A null mList throws here. This comes after posList has been cleared, so the
		// ended-position marks are lost even when the call fails.
		orderInfoBeans.addAll(mList);
		notifyDataSetChanged();
	}

	/**
	 * Reformats a description only when it contains ":", using the first three parts from
	 * DateUtils.getTimeAry. For parts "15","20","05" the first is above 12, so the result is
	 * "15小时". For "02","10","30" the result is "02时10分30秒". A non-numeric first part makes
	 * parseInt throw NumberFormatException, and a description with no colon is returned unchanged.
	 */
	private String doTime(String timeDescribe, String curTime,
			String beginTime, String endTime, String timeType) {
		// 时间处理
		if (timeDescribe.contains(":")) {
			String[] timeAry = DateUtils.getTimeAry(timeDescribe);
			if (Integer.parseInt(timeAry[0]) > 12) {
				timeDescribe = timeAry[0] + "小时";
			} else {
				timeDescribe = timeAry[0] + "时" + timeAry[1] + "分" + timeAry[2]
						+ "秒";
			}

		}

		return timeDescribe;
	}
}
