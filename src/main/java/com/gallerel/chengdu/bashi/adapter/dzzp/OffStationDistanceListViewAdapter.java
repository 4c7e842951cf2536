/*
 * Adapter for a plain list of station name strings, where each position found in posList shows a
 * selection image. The station number view is always hidden. setList and setPosList replace the
 * content and refresh the list.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;

import java.util.ArrayList;
import java.util.List;

public class OffStationDistanceListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<String> mList;
	/**
	 * Positions to mark as selected. After setPosList this is the caller's own list object, and
	 * getPosList returns it directly, so changes made by the caller show up on the next refresh.
	 */
	private List<Integer> posList;

	public OffStationDistanceListViewAdapter(Context ctx) {
		this.context = ctx;
		mInflater = LayoutInflater.from(ctx);
		mList = new ArrayList<String>();
		posList = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {

		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the station name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contenView, ViewGroup row) {
		ViewHolder holder;
		if (contenView == null) {
			holder = new ViewHolder();
			contenView = mInflater.inflate(R.layout.off_station_list_main_item,
					null);
			holder.stationTv = (TextView) contenView
					.findViewById(R.id.off_station_list_main_item_stationTv);
			holder.stationNumberTv = (TextView) contenView
					.findViewById(R.id.off_station_list_main_item_stationNumberTv);
			holder.seletedImg = (ImageView) contenView
					.findViewById(R.id.off_station_list_main_item_stationSeletedImg);
			contenView.setTag(holder);
		} else {
			holder = (ViewHolder) contenView.getTag();
		}
		// INVISIBLE rather than GONE keeps the image's space, so text in marked and unmarked rows
		// lines up.
		if (posList.contains(position)) {
			holder.seletedImg.setVisibility(View.VISIBLE);
		} else {
			holder.seletedImg.setVisibility(View.INVISIBLE);
		}
		holder.stationTv.setText(mList.get(position));
		holder.stationNumberTv.setVisibility(View.GONE);
		return contenView;
	}

	class ViewHolder {
		TextView stationTv, stationNumberTv;
		ImageView seletedImg;
	}

	public void setList(List<String> list) {
		// Clears old names and then appends the new ones. Duplicates within the given list are
		// kept.
		if (!mList.isEmpty() && mList.size() > 0) {
			mList.clear();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public List<Integer> getPosList() {
		return posList;
	}

	public void setPosList(List<Integer> posList) {
		this.posList = posList;
		notifyDataSetChanged();
	}

}
