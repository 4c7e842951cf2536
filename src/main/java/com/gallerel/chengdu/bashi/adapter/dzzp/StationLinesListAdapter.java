/*
 * Binds the bus lines serving a station into list rows. setDatas replaces the row list, and
 * getChildView, which is reached through the XBaseAdapter base, fills each recycled row with the
 * line name, the terminus, a crowding icon and an arrival status chosen by bus state. The row
 * count follows mLines only when the inherited type field is 2. setNoNet and setEmptyData choose
 * between the base's full-list notices and a toast, depending on whether rows are already loaded.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.bean.StationLinesResponse;
import com.gallerel.chengdu.bashi.utils.ToastUtil;

import java.util.ArrayList;

public class StationLinesListAdapter extends XBaseAdapter {

	/**
	 * Backing rows, replaced as a whole by setDatas and read by getCount and getItem.
	 */
	ArrayList<StationLinesResponse.Line> mLines = new ArrayList<StationLinesResponse.Line>();
	public StationLinesListAdapter(Context context){
		super(context);
	}

	/**
	 * Stores the listener in the field inherited from XBaseAdapter; this class never calls it
	 * itself.
	 */
	public void setReloadOnClickListener(XBaseAdapter.MyOnClickListener mOnClickListener){
		this.mOnClickListener = mOnClickListener;
	}
	
	@Override
	public int getCount() {
		// With type 2 each loaded line is one row; any other type reports exactly one row, even
		// when mLines is empty.
		return type == 2 ? mLines.size() : 1;
	}

	@Override
	public Object getItem(int position) {		
		return mLines.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		// Holder pattern: views are looked up once per inflated row and cached in the tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.stations_lines_item, null);
			holder = new ViewHolder();
			holder.lineName = (TextView) convertView.findViewById(R.id.elec_station_line_linename);
			holder.endStation = (TextView) convertView.findViewById(R.id.elec_station_line_endstation);
			holder.stationNum = (TextView) convertView.findViewById(R.id.elec_station_line_num_textview);
			holder.stationWord = (TextView) convertView.findViewById(R.id.elec_station_line_word_textview);
			holder.disYou = (TextView) convertView.findViewById(R.id.elec_station_line_dis_you_textview);
			holder.busIcon = (ImageView) convertView.findViewById(R.id.stations_line_item_busIcon);
			holder.trump = (ImageView) convertView.findViewById(R.id.elec_station_line_trump_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StationLinesResponse.Line line = (StationLinesResponse.Line) getItem(position);
		
		// Names longer than four characters drop from 18 to 14 so they fit, e.g. a five-character
		// name gets 14 and a four-character one 18. Both branches set a size because the row may
		// be recycled from the other case.
		if(line.getBusline().length()>4){//处理以免显示编号过长时布局乱
			holder.lineName.setTextSize(14);
		}else {
			holder.lineName.setTextSize(18);
		}
		
		holder.lineName.setText(line.getBusline());//公交线路
		holder.endStation.setText(line.getEndstation());//终点
		// The trumpet animation is set and started on every bind, even when the state below hides
		// the image.
		holder.trump.setBackgroundResource(R.anim.anim_tump);//正在接近的小喇叭动画效果
		AnimationDrawable animation = (AnimationDrawable) holder.trump.getBackground();
		animation.start();//语音提示动画展示
		// Crowding values 1, 2 and 3 map to three icons; any other value falls back to the same
		// normal icon as 2.
		switch (line.getCrowded()) {
		case 1://不拥塞
			holder.busIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bus_icon_nocrowding));
			break;
		case 2://普通
			holder.busIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bus_icon_normal));
			break;
		case 3://拥挤
			holder.busIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bus_icon_crowding));
			break;
		default://普通，以处理无拥塞情况的默认
			holder.busIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bus_icon_normal));
			break;
		}
		
		// Every branch sets all four visibilities and the text size, since a recycled row may
		// still carry the previous state's settings. State 4 shows the number with its labels and
		// trumpet, state 3 shows only the fixed arrived text, and anything else shows the server's
		// state message.
		if(line.getBusState() == 4){
			holder.trump.setVisibility(View.VISIBLE);
			holder.stationWord.setVisibility(View.VISIBLE);
			holder.disYou.setVisibility(View.VISIBLE);
			holder.stationNum.setVisibility(View.VISIBLE);
			holder.stationNum.setText(line.getNumber());
			holder.stationNum.setTextSize(22);
		}else if(line.getBusState() == 3){
			holder.trump.setVisibility(View.GONE);
			holder.stationWord.setVisibility(View.GONE);
			holder.disYou.setVisibility(View.GONE);
			holder.stationNum.setVisibility(View.VISIBLE);
			holder.stationNum.setText("到站");
			holder.stationNum.setTextSize(16);
		}else{
			holder.trump.setVisibility(View.GONE);
			holder.stationWord.setVisibility(View.GONE);
			holder.disYou.setVisibility(View.GONE);
			holder.stationNum.setVisibility(View.VISIBLE);
			holder.stationNum.setText(line.getBusStateMsg());
			holder.stationNum.setTextSize(14);
		}

		return convertView;
	}

	/**
	 * Null or empty input is ignored, so the previous rows stay on screen instead of being
	 * cleared.
	 */
	public void setDatas(ArrayList<StationLinesResponse.Line> lines){
		if (lines != null && !lines.isEmpty()) {
			mLines.clear();
			mLines.addAll(lines);			
			notifySetDataChange();
		}
	}

	@Override
	public void setNoNet() {
		// With nothing loaded, the base adapter's no-network notice is used; once rows exist they
		// stay and only a toast appears.
		if(mLines.isEmpty()){
			notifyNoNet();
		}else{
			ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
		}
	}

	@Override
	public void setEmptyData() {		
		// Same split as setNoNet: the base empty notice when nothing is loaded, a no-more-data
		// toast when rows already exist.
		if(mLines.isEmpty()){
			notifyEmptyData();
		}else{
			ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_more_data));
		}			
	}

	class ViewHolder {
		TextView lineName; // 线路名称
		TextView endStation; // 开往
		ImageView busIcon; // 车辆拥挤图标
		TextView stationNum; // 还有几站
		TextView stationWord;// 还有几站
		TextView disYou;// 距您
		ImageView trump; // 喇叭图标
	}

}
