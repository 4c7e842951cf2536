/*
 * Fills a list of bus lines serving a station, one row per StationLinesResponse.Line, showing the
 * line name, its end station and an arrival status whose layout depends on the line's bus state.
 * setDatas replaces the backing list and asks the list view to redraw. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, so every branch must reset every property it
 * changes.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.StationLinesResponse;

import java.util.ArrayList;

public class StationLinesListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Created empty in the constructor, so getCount returns 0 and no row is drawn before the first
	 * setDatas call.
	 */
	ArrayList<StationLinesResponse.Line> mLines;
	
	public StationLinesListAdapter(Context context) {
		this.context = context;
		this.mLines = new ArrayList<StationLinesResponse.Line>();
		
	}
	
	@Override
	public int getCount() {
		// Both branches of the ternary yield the list size; an empty list gives 0.
		return mLines.size()==0?0:mLines.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: a position outside the list throws IndexOutOfBoundsException.
		return mLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// Inflating with a null parent means the row root's layout_* attributes are not
			// applied relative to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.stations_lines_item,null);
			holder = new ViewHolder();
			holder.lineName = (TextView) convertView.findViewById(R.id.elec_station_line_linename);
			holder.endStation= (TextView) convertView.findViewById(R.id.elec_station_line_endstation);
			holder.stationNum = (TextView) convertView.findViewById(R.id.elec_station_line_num_textview);
			holder.stationWord= (TextView) convertView.findViewById(R.id.elec_station_line_word_textview);
			holder.disYou = (TextView) convertView.findViewById(R.id.elec_station_line_dis_you_textview);
			
			// Stores the holder on the row so a recycled convertView skips the findViewById
			// lookups in the else branch.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		StationLinesResponse.Line l =  (StationLinesResponse.Line) getItem(position);
		// Long line names get a smaller font: "12345" (5 chars) is drawn at 14sp, "1234" at 18sp.
		// Both branches set a size because a recycled row keeps the previous row's size.
		if(l.getBusline().length()>4){
			holder.lineName.setTextSize(14.0f);
		}else{
			holder.lineName.setTextSize(18.0f);
		}
		holder.lineName.setText(l.getBusline());
		holder.endStation.setText(l.getEndstation());
		// State 4 shows the number at 22sp along with both label views, state 3 shows the fixed
		// text "到站" at 16sp with the labels hidden, and any other state shows the server's state
		// message at 14sp. Each branch sets the visibility of all three views because rows are
		// recycled.
		if(l.getBusState()==4){
			holder.stationWord.setVisibility(View.VISIBLE);
			holder.disYou.setVisibility(View.VISIBLE);
			holder.stationNum.setVisibility(View.VISIBLE);
			holder.stationNum.setText(l.getNumber());
			holder.stationNum.setTextSize(22.0f);
		}else if(l.getBusState()==3){
			holder.stationWord.setVisibility(View.GONE);
			holder.disYou.setVisibility(View.GONE);
			holder.stationNum.setVisibility(View.VISIBLE);
			holder.stationNum.setText("到站");
			holder.stationNum.setTextSize(16.0f);
		}else{
			holder.stationWord.setVisibility(View.GONE);
			holder.disYou.setVisibility(View.GONE);
			holder.stationNum.setVisibility(View.VISIBLE);
			holder.stationNum.setText(l.getBusStateMsg());
			holder.stationNum.setTextSize(14.0f);
		}
		return convertView;
	}

	/**
	 * Clears before adding so repeated calls replace rather than append; addAll copies the element
	 * references, so later changes to the caller's list don't reach the adapter, and a null
	 * argument throws NullPointerException.
	 */
	public void setDatas(ArrayList<StationLinesResponse.Line> lines) {
		if(mLines != null){
			mLines.clear();
			mLines.addAll(lines);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Caches the five text views of one row so getView can rebind a recycled row without searching
	 * its view tree.
	 */
	class ViewHolder{
		TextView lineName;
		TextView endStation;
		TextView stationNum;
		TextView stationWord;
		TextView disYou;
	}

}
