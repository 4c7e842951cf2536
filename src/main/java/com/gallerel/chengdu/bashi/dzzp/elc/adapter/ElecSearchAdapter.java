/*
 * Shows search results that are either a station or a line, chosen by each entry's type. Type 0
 * shows the station icon and a single text line, while any other type shows the bus icon with
 * start and end stations in a direction layout. Both kinds show the busline text as the title.
 * Child views are cached in a ViewHolder kept in the row's tag, and setDatas replaces the whole
 * list.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.tool.enity.SearchData;

import java.util.ArrayList;

public class ElecSearchAdapter extends BaseAdapter {

	private ArrayList<SearchData> mSearchDatas;

	private Context context;

	public ElecSearchAdapter(Context context) {
		super();
		this.context = context;

		mSearchDatas = new ArrayList<SearchData>();
	}

	@Override
	public int getCount() {
		return mSearchDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchDatas.get(position);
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
					R.layout.elec_search_item_layout, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.search_result_name);
			holder.startStation = (TextView) convertView
					.findViewById(R.id.search_result_startstation);
			holder.endSattion = (TextView) convertView
					.findViewById(R.id.search_result_endstation);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.search_result_icon);

			holder.lines = (TextView) convertView
					.findViewById(R.id.search_result_sation_lines);

			// 线路起止站布局
			holder.lineDirectionLayout = convertView
					.findViewById(R.id.search_result_startend_parent);

			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchData sd = (SearchData) getItem(position);

		// Each branch sets the visibility of both the single line and the direction layout, so a
		// reused row drops whatever the previous result showed. For example, a row that last
		// showed a line and is now bound to a type 0 result hides its direction layout again.
		if (sd.getType() == 0) {
			holder.lineDirectionLayout.setVisibility(View.GONE);
			holder.lines.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.drawable.orange_station);
			holder.lines.setText(sd.getBeginstation());
		} else {
			holder.lineDirectionLayout.setVisibility(View.VISIBLE);
			holder.lines.setVisibility(View.GONE);
			holder.icon.setImageResource(R.drawable.orange_bus_icon);
			holder.startStation.setText(sd.getBeginstation());
			holder.endSattion.setText(sd.getEndstation());
		}
		holder.name.setText(sd.getBusline());

		return convertView;
	}

	/**
	 * Unlike a null check that keeps old rows, a null argument here clears the list, and
	 * notifyDataSetChanged runs in both cases, so passing null empties the results shown.
	 */
	public void setDatas(ArrayList<SearchData> datas) {
		if (mSearchDatas != null) {
			mSearchDatas.clear();

			if (datas != null) {
				mSearchDatas.addAll(datas);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's child views, including the direction layout that type 0 rows hide.
	 */
	class ViewHolder {
		TextView name;
		TextView startStation;
		TextView endSattion;
		ImageView icon;
		TextView lines;
		View lineDirectionLayout;
	}

}
