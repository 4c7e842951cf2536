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

/**
 * The on-bus reminder's distance choices ("1 站" … "5 站"), with a check mark on every position
 * held in posList. It shares its row layout with OffStationDistanceListViewAdapter.
 */
public class OnStationListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<String> mList;
	private List<Integer> posList;

	public OnStationListViewAdapter(Context ctx) {
		this.context = ctx;
		mInflater = LayoutInflater.from(ctx);
		mList = new ArrayList<String>();
		posList = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
		// INVISIBLE keeps the check mark's space, so the texts line up.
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
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * The live list; changes made through it show after the next setPosList.
	 */
	public List<Integer> getPosList() {
		return posList;
	}

	public void setPosList(List<Integer> posList) {
		this.posList = posList;
		notifyDataSetChanged();
	}

}
