/*
 * Lists search results that are either stations or bus lines, reusing row views through a
 * ViewHolder kept in each view's tag. setDatas replaces the held results and a display flag.
 * getView then chooses, row by row, whether the station layout or the line layout is shown, hiding
 * the other.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.SearchData;

import java.util.ArrayList;

public class ElecSearchAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Set from the recordFlag argument of setDatas; a value of 1 shrinks station names to 12sp,
	 * and anything else uses 18sp.
	 */
	private int flag;
	private ArrayList<SearchData> mSearchDatas;

	public ElecSearchAdapter(Context context) {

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
		// A null convertView means there is no view to recycle, so the layout is inflated, its
		// children are looked up once and the holder is stored in the tag; later calls read them
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.elec_search_item_layout, null);
			holder = new ViewHolder();

			holder.lineLayout = (LinearLayout) convertView
					.findViewById(R.id.elec_search_item_layout_lineLayout);

			holder.lineName = (TextView) convertView
					.findViewById(R.id.elec_search_item_layout_lineName);

			holder.startStationName = (TextView) convertView
					.findViewById(R.id.elec_search_item_layout_startStationName);

			holder.endStationName = (TextView) convertView
					.findViewById(R.id.elec_search_item_layout_endStationName);

			holder.stationLayout = (LinearLayout) convertView
					.findViewById(R.id.elec_search_item_layout_stationLayout);

			holder.stationName = (TextView) convertView
					.findViewById(R.id.elec_search_item_layout_stationName);
			holder.lines = (TextView) convertView
					.findViewById(R.id.elec_search_item_layout_lines);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchData sd = (SearchData) getItem(position);

		// Station types 0 and 1 use the station layout: the station name text takes the bean's
		// bus-line field and the lines text takes its begin-station field. Any other type uses the
		// line layout with name, start and end station. Both branches set the visibility of both
		// layouts because a recycled view may have shown the other kind of row.
		if (sd.getStationtype() == 0 || sd.getStationtype() == 1) {

			holder.stationLayout.setVisibility(View.VISIBLE);
			holder.lineLayout.setVisibility(View.GONE);
			holder.lines.setText(sd.getBeginstation());
			holder.stationName.setText(sd.getBusline());
			if (flag == 1) {
				holder.stationName.setTextSize(12);
			} else {
				holder.stationName.setTextSize(18);

			}
		} else {
			holder.lineLayout.setVisibility(View.VISIBLE);
			holder.stationLayout.setVisibility(View.GONE);

			holder.lineName.setText(sd.getBusline());
			holder.startStationName.setText(sd.getBeginstation());
			holder.endStationName.setText(sd.getEndstation());

		}

		return convertView;
	}

	public void setDatas(ArrayList<SearchData> datas, int recordFlag) {
		flag = recordFlag;
		// mSearchDatas is created in the constructor and never reassigned, so this check always
		// passes; a null datas simply clears the list, and the change notice is sent either way.
		if (mSearchDatas != null) {

			mSearchDatas.clear();

			if (datas != null) {

				mSearchDatas.addAll(datas);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's child views; the fields for both layouts are filled even though each row
	 * shows only one of them.
	 */
	class ViewHolder {
		LinearLayout lineLayout;
		TextView lineName;
		TextView startStationName;
		TextView endStationName;
		LinearLayout stationLayout;
		TextView stationName;
		TextView lines;

	}

}
