/*
 * Lays out one transit route plan as a vertical list: a start row with the origin name, one row
 * per transit step, and an end row with the destination name. Every row inflates the same layout,
 * which holds head, footer, walk, bus and metro sections. getView shows at most one section,
 * chosen by the position and the step's type name. Bus rows open ElectronLineDetailsActivity for
 * their line when tapped. The step list and both address strings are fixed at construction.
 */
package com.gallerel.chengdu.bashi.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.dzzp.ElectronLineDetailsActivity;
import com.gallerel.chengdu.bashi.bean.TransitStepBean;

import java.util.ArrayList;

public class LinePlanAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<TransitStepBean> transitStepBeans;
	private String startAddressStr;
	private String endAddressStr;
	private Context context;

	public LinePlanAdapter(Context context, ArrayList<TransitStepBean> transitStepBeans, String startAddressStr, String endAddressStr) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.transitStepBeans = transitStepBeans;
		this.startAddressStr = startAddressStr;
		this.endAddressStr = endAddressStr;
	}

	@Override
	public int getCount() {
		// Two rows are added around the steps, so 3 steps give 5 rows: position 0 is the start,
		// positions 1 to 3 are the steps and position 4 is the end. An empty list gives just the
		// start and end rows, and a null list gives none.
		return transitStepBeans == null ? 0 : transitStepBeans.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.line_plan_item, null);
			holder.headView = convertView.findViewById(R.id.line_item_head);
			holder.footerView = convertView.findViewById(R.id.line_item_footer);
			holder.busView = convertView.findViewById(R.id.line_item_bus);
			holder.metroView = convertView.findViewById(R.id.line_item_metro);
			holder.walkView = convertView.findViewById(R.id.line_item_walk);
			holder.headTitle = (TextView) convertView.findViewById(R.id.head_start_station);
			holder.footerTitle = (TextView) convertView.findViewById(R.id.footer_end_station);
			holder.walkDes = (TextView) convertView.findViewById(R.id.walk_description_station);
			holder.busStart = (TextView) convertView.findViewById(R.id.bus_start_station);
			holder.busDes = (TextView) convertView.findViewById(R.id.bus_description_station);
			holder.busEnd = (TextView) convertView.findViewById(R.id.bus_end_station);
			holder.passStationNum = (TextView) convertView.findViewById(R.id.line_details_textview);
			holder.itemView = (RelativeLayout) convertView.findViewById(R.id.bus_item_click_layout);
			holder.metroStart = (TextView) convertView.findViewById(R.id.metro_start_station);
			holder.metroDes = (TextView) convertView.findViewById(R.id.metro_description_station);
			holder.metroEnd = (TextView) convertView.findViewById(R.id.metro_end_station);
			holder.metroPassStationNum = (TextView) convertView.findViewById(R.id.metro_line_details_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			holder.headView.setVisibility(View.VISIBLE);
			holder.footerView.setVisibility(View.GONE);
			holder.busView.setVisibility(View.GONE);
			holder.walkView.setVisibility(View.GONE);
			holder.metroView.setVisibility(View.GONE);
			holder.headTitle.setText("起点(" + startAddressStr + ")");
		} else if (position == transitStepBeans.size() + 1) {
			holder.headView.setVisibility(View.GONE);
			holder.footerView.setVisibility(View.VISIBLE);
			holder.busView.setVisibility(View.GONE);
			holder.walkView.setVisibility(View.GONE);
			holder.metroView.setVisibility(View.GONE);
			holder.footerTitle.setText("终点(" + endAddressStr + ")");
		} else {
			// Step rows are shifted by one to make room for the start row, so position 1 reads
			// step 0.
			final TransitStepBean transitStepBean = transitStepBeans.get(position - 1);
			// All sections are hidden first, so a recycled row never keeps one from an earlier
			// bind; a null step or an unrecognised type name leaves the row empty.
			holder.headView.setVisibility(View.GONE);
			holder.footerView.setVisibility(View.GONE);
			holder.busView.setVisibility(View.GONE);
			holder.walkView.setVisibility(View.GONE);
			holder.metroView.setVisibility(View.GONE);
			if (transitStepBean != null) {
				// Type names are matched exactly as spelled here, and calling equals on the
				// literal means a null name simply falls through.
				if ("WAKLING".equals(transitStepBean.getStepTypeName())) {
					holder.headView.setVisibility(View.GONE);
					holder.footerView.setVisibility(View.GONE);
					holder.busView.setVisibility(View.GONE);
					holder.walkView.setVisibility(View.VISIBLE);
					holder.metroView.setVisibility(View.GONE);
					holder.walkDes.setText(transitStepBean.getInstructions());
				} else if ("BUSLINE".equals(transitStepBean.getStepTypeName())) {
					holder.headView.setVisibility(View.GONE);
					holder.footerView.setVisibility(View.GONE);
					holder.busView.setVisibility(View.VISIBLE);
					holder.walkView.setVisibility(View.GONE);
					holder.metroView.setVisibility(View.GONE);
					holder.busStart.setText(transitStepBean.getEntrace());
					holder.busDes.setText(transitStepBean.getPassLine());
					holder.busEnd.setText(transitStepBean.getExit());
					// The station count is shown followed by "站".
					holder.passStationNum.setText(transitStepBean.getStationNum() + "站");
					// Only bus rows get a click listener here; it captures this step, so the
					// opened screen uses this step's line name.
					holder.itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The extras carry the step's line name together with fixed values:
							// lineType 0, flag 60 and an empty locationStation.
							Intent intnet = new Intent(context, ElectronLineDetailsActivity.class);
							intnet.putExtra("lineName", transitStepBean.getLineName());
							intnet.putExtra("lineType", 0);
							intnet.putExtra("flag", 60);
							intnet.putExtra("locationStation", "");
							context.startActivity(intnet);
						}
					});
				} else if ("SUBWAY".equals(transitStepBean.getStepTypeName())) {
					// Subway steps fill the metro section with the same step fields as a bus row,
					// but set no click listener.
					holder.headView.setVisibility(View.GONE);
					holder.footerView.setVisibility(View.GONE);
					holder.busView.setVisibility(View.GONE);
					holder.walkView.setVisibility(View.GONE);
					holder.metroView.setVisibility(View.VISIBLE);
					holder.metroStart.setText(transitStepBean.getEntrace());
					holder.metroDes.setText(transitStepBean.getPassLine());
					holder.metroEnd.setText(transitStepBean.getExit());
					holder.metroPassStationNum.setText(transitStepBean.getStationNum() + "站");
				}
			}

		}
		return convertView;
	}

	/**
	 * Holds every section and text view of one inflated row, so rebinding a recycled row needs no
	 * findViewById calls.
	 */
	class ViewHolder {
		View headView;
		View footerView;
		View busView;
		View metroView;
		View walkView;
		TextView headTitle;
		TextView footerTitle;
		TextView walkDes;
		TextView busStart;
		TextView busDes;
		TextView busEnd;
		TextView passStationNum;
		RelativeLayout itemView;
		TextView metroStart;
		TextView metroDes;
		TextView metroEnd;
		TextView metroPassStationNum;

	}
}
