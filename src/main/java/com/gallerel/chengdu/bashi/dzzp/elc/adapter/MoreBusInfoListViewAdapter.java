/*
 * Lists the buses approaching on a line, one row per bean, labelling the first as the nearest and
 * numbering the rest. Each row shows the bus number, how many seconds ago its position was
 * reported, how many stations away it is or an arrived label, and an approximate distance.
 * Sentinel values in the bean hide parts of the row: a time of "-1" hides the report time, and a
 * number of -1 replaces the station count with a prompt to refresh. setDatas replaces the list and
 * triggers a redraw.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.MoreBusInfoResponse;

import java.util.ArrayList;

public class MoreBusInfoListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<MoreBusInfoResponse.MoreBusBean> list;

	public MoreBusInfoListViewAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		list = new ArrayList<MoreBusInfoResponse.MoreBusBean>();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_bus_main_item, null);
			holder.nearestBusTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_nearestBusTv);
			holder.reportedTimeTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_reportedTimeTv);
			holder.stationNumberTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_stationNumberTv);
			holder.distanceTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_distanceTv);
			holder.busNumberTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_busNumberTv);
			holder.stationTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_stationTv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Example: row 0 reads 最近1辆 and row 2 reads 第3辆.
		if (position==0) {
			holder.nearestBusTv.setText("最近"+(position+1)+"辆");
		}else {
			holder.nearestBusTv.setText("第"+(position+1)+"辆");
		}
		if (list.get(position).getTime().equals("-1")) {
			holder.reportedTimeTv.setVisibility(View.INVISIBLE);
		}else {
			holder.reportedTimeTv.setVisibility(View.VISIBLE);
			holder.reportedTimeTv.setText(list.get(position).getTime()+"秒前上报");
		}
		
		holder.busNumberTv.setText(list.get(position).getBusno());

		// A number of -1 means there is no real-time data. The distance and the 站 suffix are
		// hidden, and the count field carries the refresh prompt instead.
		if (list.get(position).getNumber()==-1) {
			holder.stationNumberTv.setVisibility(View.VISIBLE);
			holder.stationTv.setVisibility(View.INVISIBLE);
			holder.distanceTv.setVisibility(View.INVISIBLE);
			holder.stationNumberTv.setText("未获取到实时数据，请刷新");
		}else {
			holder.stationNumberTv.setVisibility(View.VISIBLE);
			holder.stationTv.setVisibility(View.VISIBLE);
			int num = list.get(position).getNumber();
			// A positive count shows the number with the 站 suffix. Zero or any other non-positive
			// value except -1 shows 到站 and hides the suffix.
			if (num>0) {
				holder.stationNumberTv.setText(num+"");
				holder.stationTv.setVisibility(View.VISIBLE);
			}else {
				holder.stationNumberTv.setText("到站");
				holder.stationTv.setVisibility(View.INVISIBLE);
			}
			
			String dist=list.get(position).getDis();
			// Only the exact string "0" hides the distance; the prefixed text is set either way.
			if("0".equals(dist)){
				holder.distanceTv.setVisibility(View.INVISIBLE);
			}else{
				holder.distanceTv.setVisibility(View.VISIBLE);
			}
			holder.distanceTv.setText("约"+dist);
		}
		
		// The background is set on every bind so that recycled rows switch correctly between the
		// orange first-row style and the blue style of the other rows.
		if (position==0) {
			holder.nearestBusTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.electron_shape_fillet_orange));
		}else {
			holder.nearestBusTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.electron_shape_fillet_blue));
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView nearestBusTv;//最近
		TextView reportedTimeTv;//上报
		TextView busNumberTv;
		TextView stationNumberTv;//站数
		TextView stationTv;//站
		TextView distanceTv;//约多少米
    }
	
	/**
	 * Clears the list and then copies in the given beans; a null argument throws
	 * NullPointerException from addAll.
	 */
	public void setDatas(ArrayList<MoreBusInfoResponse.MoreBusBean> mBeans){
		if (!list.isEmpty() && list.size()>0) {
			list.clear();
		}
		list.addAll(mBeans);
		notifyDataSetChanged();
	}
}
