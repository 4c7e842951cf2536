/*
 * Shows nearby stations with their name, serving lines and distance, falling back to one
 * placeholder row when there are none. getCount returns 1 for an empty list, and getView checks
 * mSize so that it shows the no-data view instead of reading an item. setDatas replaces the list,
 * sets mSize and redraws.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.NearStationListResponse;

import java.util.ArrayList;

public class NearStationsListViewAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;

	/** 数据 */
	private ArrayList<NearStationListResponse.StationList> mStationBeans;

	/** 数据条数 */
	private int mSize;

	public NearStationsListViewAdapter(Context context) {
		super();
		this.context = context;
		mStationBeans = new ArrayList<NearStationListResponse.StationList>();
	}

	@Override
	public int getCount() {
		// Reports one placeholder row when the list is empty. getView must rely on mSize in that
		// case, since getItem(0) would fail on the empty list.
		return mStationBeans.size() == 0 ? 1 : mStationBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mStationBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near_stations_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.elec_station_name);
			holder.lines = (TextView) convertView
					.findViewById(R.id.elec_station_lines);
			holder.distance = (TextView) convertView
					.findViewById(R.id.elec_station_distance);
			holder.noData = convertView.findViewById(R.id.no_stations_view);
			holder.hasData = convertView.findViewById(R.id.has_stations_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both container views have their visibility set on each bind because a recycled row may
		// have shown the other state.
		if (mSize == 0) {
			holder.noData.setVisibility(View.VISIBLE);
			holder.hasData.setVisibility(View.GONE);
		} else {
			holder.noData.setVisibility(View.GONE);
			holder.hasData.setVisibility(View.VISIBLE);
			NearStationListResponse.StationList lsb = (NearStationListResponse.StationList) getItem(position);
			holder.name.setText(lsb.getStation());
			holder.lines.setText(lsb.getLines());
			holder.distance.setText(lsb.getDis());
			// The size is applied on every bind, so every data row shows its distance at size 22.
			holder.distance.setTextSize(22);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView lines;
		TextView distance;
		private View noData;
		private View hasData;
	}

	/**
	 * Null or empty input clears the list and sets mSize to 0, which switches the adapter to the
	 * single placeholder row.
	 */
	public void setDatas(ArrayList<NearStationListResponse.StationList> stationBeans) {
		if (mStationBeans != null) {
			mStationBeans.clear();
			if (stationBeans != null && stationBeans.size() != 0) {
				mStationBeans.addAll(stationBeans);
				mSize = mStationBeans.size();
			} else {
				mSize = 0;
			}
			notifyDataSetChanged();
		}
	}
}
