/*
 * Turns a list of transit steps into rows for a route-plan list: a start row, one row per step,
 * then an end row. Every row inflates the same layout, which holds header, footer, bus, metro and
 * walk sections, and getView shows only the section that fits the position and the step's type.
 * Bus rows are clickable and open ElectronLineDetailsActivity for that step's line.
 */
package com.gallerel.chengdu.bashi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.TransitStepBean;
import com.gallerel.chengdu.bashi.dzzp.elc.ui.ElectronLineDetailsActivity;

import java.util.ArrayList;

public class LinePlanAdapter extends BaseAdapter {

	/**
	 * Keeps the caller's list reference, so later changes to it show up on the next redraw. The
	 * start and end strings are used only in the header and footer rows.
	 */
	public LinePlanAdapter(Context context,
			ArrayList<TransitStepBean> transitStepBeans,
			String startAddressStr, String endAddressStr) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.transitStepBeans = transitStepBeans;
		this.startAddressStr = startAddressStr;
		this.endAddressStr = endAddressStr;
	}

	private LayoutInflater inflater;

	private Context context;
	private String startAddressStr;
	private String endAddressStr;
	private ArrayList<TransitStepBean> transitStepBeans;

	@Override
	public int getCount() {
		// Two rows are added for the start and end entries. For example, 3 steps give 5 rows, at
		// positions 0 to 4. A null list gives no rows at all, even without a header.
		return transitStepBeans == null ? 0 : transitStepBeans.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a step bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the lookups for the one shared layout. Because every section is present in each view,
	 * a recycled view can serve any kind of row.
	 */
	class ViewHolder {

		View headView;
		View footerView;
		View busView;
		View metroView;
		View walkView;

		TextView metroStart;
		TextView metroDes;
		TextView metroEnd;

		TextView headTitle;
		TextView footerTitle;

		TextView walkDes;

		TextView busStart;
		TextView busDes;
		TextView busEnd;

		RelativeLayout itemView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// The layout is inflated and its views are looked up only when no view is being recycled.
		// The holder rides on the view's tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.line_plan_item, null);
			holder.headView = convertView.findViewById(R.id.line_item_head);
			holder.footerView = convertView.findViewById(R.id.line_item_footer);
			holder.busView = convertView.findViewById(R.id.line_item_bus);
			holder.metroView = convertView.findViewById(R.id.line_item_metro);
			holder.walkView = convertView.findViewById(R.id.line_item_walk);

			holder.headTitle = (TextView) convertView
					.findViewById(R.id.head_start_station);
			holder.footerTitle = (TextView) convertView
					.findViewById(R.id.footer_end_station);

			holder.walkDes = (TextView) convertView
					.findViewById(R.id.walk_description_station);

			holder.busStart = (TextView) convertView
					.findViewById(R.id.bus_start_station);
			holder.busDes = (TextView) convertView
					.findViewById(R.id.bus_description_station);
			holder.busEnd = (TextView) convertView
					.findViewById(R.id.bus_end_station);
			holder.itemView = (RelativeLayout) convertView
					.findViewById(R.id.bus_item_click_layout);

			holder.metroStart = (TextView) convertView
					.findViewById(R.id.metro_start_station);
			holder.metroDes = (TextView) convertView
					.findViewById(R.id.metro_description_station);
			holder.metroEnd = (TextView) convertView
					.findViewById(R.id.metro_end_station);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Position 0 is the start row. It shows only the header section, labelled with
		// startAddressStr.
		if (position == 0) {

			TransitStepBean bean = transitStepBeans.isEmpty() ? null
					: transitStepBeans.get(position);

			holder.headView.setVisibility(View.VISIBLE);
			holder.footerView.setVisibility(View.GONE);
			holder.busView.setVisibility(View.GONE);
			holder.walkView.setVisibility(View.GONE);
			holder.metroView.setVisibility(View.GONE);

			holder.headTitle.setText("起点(" + startAddressStr + ")");

		} else if (position == transitStepBeans.size() + 1) {

			// The last position, size + 1, is the end row. For example, with 3 steps that is
			// position 4.
			holder.headView.setVisibility(View.GONE);
			holder.footerView.setVisibility(View.VISIBLE);
			holder.busView.setVisibility(View.GONE);
			holder.walkView.setVisibility(View.GONE);
			holder.metroView.setVisibility(View.GONE);

			final TransitStepBean bean = transitStepBeans.isEmpty() ? null
					: transitStepBeans.get(0);

			holder.footerTitle.setText("终点(" + endAddressStr + ")");

		} else {

			// Middle positions map to step index position - 1. For example, position 1 is step 0.
			final TransitStepBean transitStepBean = transitStepBeans
					.get(position - 1);
			// Every section is hidden first so a recycled view drops the previous row's section. A
			// null step, or a type name that matches none of the branches, leaves the row blank.
			holder.headView.setVisibility(View.GONE);
			holder.footerView.setVisibility(View.GONE);
			holder.busView.setVisibility(View.GONE);
			holder.walkView.setVisibility(View.GONE);
			holder.metroView.setVisibility(View.GONE);
			if (transitStepBean != null) {

				// Types are matched by exact string, with the type names exactly as written here.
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
					holder.busDes.setText(transitStepBean.getInstructions());
					holder.busEnd.setText(transitStepBean.getExit());
					// Only bus rows get a click listener. A click starts the details screen with
					// the step's line name and fixed extras: lineType 0, flag 60 and an empty
					// locationStation.
					holder.itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intnet = new Intent(context,
									ElectronLineDetailsActivity.class);
							intnet.putExtra("lineName",
									transitStepBean.getLineName());
							intnet.putExtra("lineType", 0);
							intnet.putExtra("flag", 60);
							intnet.putExtra("locationStation", "");
							context.startActivity(intnet);

						}
					});

				} else if ("SUBWAY".equals(transitStepBean.getStepTypeName())) {

					holder.headView.setVisibility(View.GONE);
					holder.footerView.setVisibility(View.GONE);
					holder.busView.setVisibility(View.GONE);
					holder.walkView.setVisibility(View.GONE);
					holder.metroView.setVisibility(View.VISIBLE);

					// Metro rows show entrance, instructions and exit like bus rows, but no click
					// listener is set for them.
					holder.metroStart.setText(transitStepBean.getEntrace());
					holder.metroDes.setText(transitStepBean.getInstructions());
					holder.metroEnd.setText(transitStepBean.getExit());

				}

			}

		}
		return convertView;
	}

}
