/*
 * Shows nearby bus lines, falling back to a single placeholder row when there are none. getCount
 * reports 1 for an empty list, and getView checks mSize rather than the list, so the placeholder
 * row never reads an item. For each line it shows the name, end station and current station, picks
 * a text size from the name length, and formats the arrival column from the bus state. A tap on
 * the row's type area is forwarded, with the row position, to a RevertOnclickListener registered
 * through setRevertOnclickListener. setDatas is the only place that updates both the list and
 * mSize.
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
import com.gallerel.chengdu.bashi.dzzp.elc.bean.LocationLinesResponse;
import com.gallerel.chengdu.bashi.dzzp.elc.iface.RevertOnclickListener;

import java.util.ArrayList;

public class NearLinesListViewAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;

	/** 数据 */
	private ArrayList<LocationLinesResponse.Lines> mLinesBeans;

	public NearLinesListViewAdapter(Context context) {
		super();
		this.context = context;
		mLinesBeans = new ArrayList<LocationLinesResponse.Lines>();
	}

	@Override
	public int getCount() {
		// Returns 1 when the list is empty so the list still draws one row for the no-data view;
		// getItem must not be called in that case.
		return mLinesBeans.size() == 0 ? 1 : mLinesBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mLinesBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Optional; while it is unset, taps on the type area do nothing.
	 */
	private RevertOnclickListener revertOnclickListener;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near_lines_item, null);
			holder = new ViewHolder();
			holder.lineName = (TextView) convertView
					.findViewById(R.id.near_line_name);
			holder.endStation = (TextView) convertView
					.findViewById(R.id.near_line_endstation);
			holder.currentStation = (TextView) convertView
					.findViewById(R.id.near_line_currentstation);
			holder.distance = (TextView) convertView
					.findViewById(R.id.station_num_textview);
			holder.lineType = (ImageView) convertView
					.findViewById(R.id.near_line_type);
			holder.stationWord = (TextView) convertView
					.findViewById(R.id.station_word_textview);
			holder.noData = convertView.findViewById(R.id.no_lines_view);
			holder.listParent = convertView.findViewById(R.id.near_lines_parent);
			holder.convert = convertView
					.findViewById(R.id.near_line_type_parent);
			holder.disYou = (TextView) convertView
					.findViewById(R.id.station_distance_you_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// mSize, not position, selects the placeholder: with no data, the single row shows only
		// the no-data view.
		if (mSize == 0) {
			holder.noData.setVisibility(View.VISIBLE);
			holder.listParent.setVisibility(View.GONE);
		} else {
			holder.noData.setVisibility(View.GONE);
			holder.listParent.setVisibility(View.VISIBLE);

			LocationLinesResponse.Lines lbs = (LocationLinesResponse.Lines) getItem(position);
			// Names longer than four characters drop to text size 14 so they fit. For example, a
			// five-character name uses 14 and a three-character name uses 18.
			if (lbs.getLinename().length() > 4) {
				holder.lineName.setTextSize(14);
			} else {
				holder.lineName.setTextSize(18);
			}
			holder.lineName.setText(lbs.getLinename());
			holder.endStation.setText(lbs.getEndstation());
			holder.currentStation.setText(lbs.getCurrentstation());
			// State 4 shows the station count with its suffix labels. State 3 shows 到站. Any other
			// state shows the bean's message text at a smaller size.
			if (lbs.getBusState() == 4) {
				holder.distance.setVisibility(View.VISIBLE);
				holder.disYou.setVisibility(View.VISIBLE);
				holder.distance.setText(lbs.getNumber() + "");
				holder.distance.setTextSize(22);
				holder.stationWord.setVisibility(View.VISIBLE);
			} else if (lbs.getBusState() == 3) {
				holder.distance.setVisibility(View.VISIBLE);
				holder.disYou.setVisibility(View.GONE);
				holder.distance.setText("到站");
				holder.distance.setTextSize(16);
				holder.stationWord.setVisibility(View.GONE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setTextSize(14);
				holder.stationWord.setVisibility(View.GONE);
				holder.disYou.setVisibility(View.GONE);
				holder.distance.setText(lbs.getBusStateMsg());
			}
			// A new listener is attached on each bind so that the captured final position matches
			// the row currently shown, even when the view is recycled.
			holder.convert.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (revertOnclickListener != null) {
						revertOnclickListener.onClick(position);
					}
				}
			});

			// Types 1 and 2 share one icon and type 3 uses the loop icon; other values set no
			// image here.
			int lineType = lbs.getType();
			if (lineType == 1 || lineType == 2) {
				holder.lineType.setImageResource(R.drawable.convert_icon);
			} else if (lineType == 3) {
				holder.lineType.setImageResource(R.drawable.cricle_line);// 环线
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView lineName;
		TextView endStation;
		TextView currentStation;
		TextView distance;
		TextView stationWord;
		TextView disYou;
		ImageView lineType;
		View convert;
		View noData;
		View listParent;
	}

	/** 数据条数 */
	private int mSize;

	/**
	 * Clears the list first. A null or empty argument leaves the list empty and sets mSize to 0,
	 * so getView switches to the placeholder.
	 */
	public void setDatas(ArrayList<LocationLinesResponse.Lines> lines) {
		if (mLinesBeans != null) {
			mLinesBeans.clear();
			if (lines != null && lines.size() != 0) {
				mLinesBeans.addAll(lines);
				mSize = mLinesBeans.size();
			} else {
				mSize = 0;
			}
			notifyDataSetChanged();
		}
	}

	public void setRevertOnclickListener(
			RevertOnclickListener revertOnclickListener) {
		this.revertOnclickListener = revertOnclickListener;
	}

}
