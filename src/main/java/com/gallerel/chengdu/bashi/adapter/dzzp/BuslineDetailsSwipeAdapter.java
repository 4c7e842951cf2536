/*
 * Feeds a swipe list with a single line-summary row built from one BuslineDetailSwipeBean.
 * generateView inflates the row, and getSwipeLayoutResourceId names the SwipeLayout inside it.
 * fillValues fills the start and end stations, the first and last bus times, the departure
 * interval and the line-changed notice. setDatas replaces the bean and asks the base adapter to
 * refresh, and taps on the line-changed notice go to the LineUpdateCallback.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.BuslineDetailSwipeBean;
import com.gallerel.chengdu.bashi.view.swipe.BaseSwipeAdapter;
import com.gallerel.chengdu.bashi.view.swipe.SwipeLayout;

import java.util.ArrayList;

public class BuslineDetailsSwipeAdapter extends BaseSwipeAdapter{

	private LineUpdateCallback lineUpdateCallback;
	private Context context;
	private ArrayList<BuslineDetailSwipeBean> mBuslineDetailSwipeBeans;
	public BuslineDetailsSwipeAdapter(Context context) {
		super();
		this.context=context;
		mBuslineDetailSwipeBeans=new ArrayList<BuslineDetailSwipeBean>();
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.electron_line_details_main_headview_swipe;
	}

	@Override
	public int getCount() {
		// 0 before the first setDatas call and 1 after it, since setDatas keeps exactly one bean.
		return mBuslineDetailSwipeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return View.inflate(context, R.layout.busline_swipe_item_layout, null);
	}
	
	public void setLineUpdateCallback(LineUpdateCallback lineUpdateCallback) {
		this.lineUpdateCallback = lineUpdateCallback;
	}

	@Override
	public void fillValues(int position, View convertView) {
		final SwipeLayout swipeLayout=(SwipeLayout) convertView.findViewById(R.id.electron_line_details_main_headview_swipe);
		TextView startStation=(TextView) convertView.findViewById(R.id.electron_header_startStationTv);
		TextView endStation=(TextView) convertView.findViewById(R.id.electron_header_endStationTv);
		TextView startTime=(TextView) convertView.findViewById(R.id.electron_header_firstBusTime);
		TextView endTime=(TextView) convertView.findViewById(R.id.electron_header_lastBusTime);
		TextView busfren=(TextView) convertView.findViewById(R.id.electron_line_details_main_headview_busFrequencyTv);
		final View lineUpdate=convertView.findViewById(R.id.electron_header_lineChangedParent);
		
		BuslineDetailSwipeBean swipe=mBuslineDetailSwipeBeans.get(position);
		
		endStation.setText(swipe.getEndStation());
		startTime.setText(swipe.getStartTime());
		endTime.setText(swipe.getEndTime());
		startStation.setText(swipe.getStartStation());
		
		// Swiping is enabled only when an interval is known; e.g. an interval of 8 is shown as
		// "8分钟".
		if (swipe.getSendFren() >0) {
			swipeLayout.setSwipeEnabled(true);
			busfren.setText(swipe.getSendFren()+"分钟");
		}else {
			swipeLayout.setSwipeEnabled(false);
		}
		if (swipe.isLineUpdate()) {
			lineUpdate.setVisibility(View.VISIBLE);
		}else {
			lineUpdate.setVisibility(View.GONE);
		}
		
		lineUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (lineUpdateCallback != null) {
					// Passes the notice view itself, not the bean, to the callback.
					lineUpdateCallback.Onclick(lineUpdate);
				}
				
			}
		});
	}
	
	public void setDatas(BuslineDetailSwipeBean list){
		// Clears first, so the list always holds just the latest bean.
		mBuslineDetailSwipeBeans.clear();
		mBuslineDetailSwipeBeans.add(list);
		notifyDatasetChanged();
	}
	
	public interface LineUpdateCallback{
		public void Onclick(View v);
	}

}
