/*
 * Binds a bus line's ordered station list to a ListView, drawing each row as one of three sections
 * of a single inflated item: the first station, the last station, or a numbered middle station.
 * setDatas replaces the station list and records its size, which getView uses to recognise the
 * last row. setPosList marks one position as selected, and getView paints that row orange with a
 * position marker while every other row is reset to black. Bus icons appear on a station when its
 * inStation count is positive, and on the line segment after it when outStation is positive. Both
 * setters call notifyDataSetChanged so the list redraws.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.tool.enity.ElectronLineDetailsBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ElectronLineDetailsListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter; setDatas copies entries into it rather than keeping the caller's list.
	 */
	private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> mList;
	/**
	 * Selected positions; setPosList keeps this to at most one entry, and getView checks
	 * membership to choose orange or black styling.
	 */
	private List<Integer> posList;
	/**
	 * Copy of mList.size() taken in setDatas; getView compares position against size-1 to pick the
	 * end-station section, so it must be refreshed whenever mList changes.
	 */
	private int size;// 总共多
	private int listIndex = 0;
	private List<Integer> tempIndexList;

	public ElectronLineDetailsListViewAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
		posList = new ArrayList<Integer>();  //站点被点击之后的位置
		tempIndexList = new ArrayList<Integer>();
	}
	
	@Override
	public int getCount() {
		return this.mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//公共
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row; recycled rows reuse the ViewHolder
		// stored in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.line_detail_item_layout, null);
			holder = new ViewHolder();
			holder.topView=(View)convertView.findViewById(R.id.line_detail_item_top_view);
			holder.topLineView=(View)convertView.findViewById(R.id.line_detail_item_top_line_view);
			holder.centerView=(View)convertView.findViewById(R.id.line_detail_item_center_view);
			holder.bottomLineView=(View)convertView.findViewById(R.id.line_detail_item_bottom_line_view);
			holder.bottomView=(View)convertView.findViewById(R.id.line_detail_item_bottom_view);
			
			//起点
			holder.top_busImg=(ImageView)convertView.findViewById(R.id.electron_line_details_main_item_top_busImg);
			holder.top_positionImg=(ImageView)convertView.findViewById(R.id.electron_line_details_main_item_top_myPostionImg);
			holder.top_stationNameTv=(TextView)convertView.findViewById(R.id.electron_line_details_main_item_top_busStationTv);
			//终点
			holder.bottom_busStationImg=(ImageView)convertView.findViewById(R.id.electron_line_details_main_item_bottom_busImg);
			holder.bottom_positionImg=(ImageView)convertView.findViewById(R.id.electron_line_details_main_item_bottom_myPostionImg);
			holder.bottom_stationNameTv=(TextView)convertView.findViewById(R.id.electron_line_details_main_item_bottom_busStationTv);
			//中间部分
			holder.middle_busStationImg=(ImageView)convertView.findViewById(R.id.electron_line_details_main_item_middle_busStationImg);
			holder.middle_stationNumberTv=(TextView)convertView.findViewById(R.id.electron_line_details_main_item_middle_stationNumberTv);
			holder.middle_busStationTv=(TextView)convertView.findViewById(R.id.electron_line_details_main_item_middle_busStationTv);
			holder.middle_myPosition=(ImageView)convertView.findViewById(R.id.electron_line_details_main_item_middle_myPostionImg);
			
			// Both line segments contain a bus image with the same id, so each is looked up inside
			// its own segment view to get two distinct views.
			holder.topline_busImg=(ImageView)holder.topLineView.findViewById(R.id.electron_line_details_main_item_line_busImg);
			holder.botomline_busImg=(ImageView)holder.bottomLineView.findViewById(R.id.electron_line_details_main_item_line_busImg);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch sets the visibility of all five sections because a recycled view may last
		// have shown a different kind of row. Position 0 is tested first, so a one-station list
		// shows only the start section. Example with 5 stations: row 0 is the start, row 4 is the
		// end, and rows 1 to 3 are middle rows numbered 2 to 4.
		if (position==0) {//头部
			holder.topView.setVisibility(View.VISIBLE);
			holder.topLineView.setVisibility(View.VISIBLE);
			holder.centerView.setVisibility(View.GONE);
			holder.bottomLineView.setVisibility(View.GONE);
			holder.bottomView.setVisibility(View.GONE);
			holder.top_stationNameTv.setText(mList.get(position).station);
			if (mList.get(position).inStation>0) {
				holder.top_busImg.setVisibility(View.VISIBLE);
			}else {
				holder.top_busImg.setVisibility(View.INVISIBLE);
			}
			if (mList.get(position).outStation>0) {
				holder.topline_busImg.setVisibility(View.VISIBLE);
			}else {
				holder.topline_busImg.setVisibility(View.INVISIBLE);
			}
		}else if (position==size-1) {//终点
			holder.topView.setVisibility(View.GONE);
			holder.topLineView.setVisibility(View.GONE);
			holder.centerView.setVisibility(View.GONE);
			holder.bottomLineView.setVisibility(View.GONE);
			holder.bottomView.setVisibility(View.VISIBLE);
			holder.bottom_stationNameTv.setText(mList.get(position).station);
			if (mList.get(position).inStation>0) {
				holder.bottom_busStationImg.setVisibility(View.VISIBLE);
			}else {
				holder.bottom_busStationImg.setVisibility(View.INVISIBLE);
			}
		}else {//中间部分
			holder.topView.setVisibility(View.GONE);
			holder.topLineView.setVisibility(View.GONE);
			holder.centerView.setVisibility(View.VISIBLE);
			holder.bottomLineView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.GONE);
			
			holder.middle_busStationTv.setText(mList.get(position).station);
			// Shows the 1-based station number; position+1 is evaluated before the string
			// concatenation, so row 2 shows "3", not "21".
			holder.middle_stationNumberTv.setText(position+1+"");
			
			if (mList.get(position).inStation>0) {
				holder.middle_busStationImg.setVisibility(View.VISIBLE);
			}else {
				holder.middle_busStationImg.setVisibility(View.INVISIBLE);
			}
			if (mList.get(position).outStation>0) {
				holder.botomline_busImg.setVisibility(View.VISIBLE);
			}else {
				holder.botomline_busImg.setVisibility(View.INVISIBLE);
			}
		}
		
		// Highlight pass. The else branch restores black text, the gray circle and a hidden
		// marker, so a recycled row that was once selected does not keep the orange style.
		if (posList.contains(position)) {
			if (position==0) {//头部
				holder.top_stationNameTv.setTextColor(context.getResources().getColor(R.color.orange));
				holder.top_positionImg.setVisibility(View.VISIBLE);
			}else if (position==size-1) {//终点
				holder.bottom_stationNameTv.setTextColor(context.getResources().getColor(R.color.orange));
				holder.bottom_positionImg.setVisibility(View.VISIBLE);
			}else {//中间部分
				holder.middle_stationNumberTv.setTextColor(context.getResources().getColor(R.color.orange));
				// setBackground needs API 16, which the TargetApi annotation on getView declares.
				holder.middle_stationNumberTv.setBackground(context.getResources().getDrawable(R.drawable.electron_shape_cricle_orange));
				holder.middle_busStationTv.setTextColor(context.getResources().getColor(R.color.orange));
				holder.middle_myPosition.setVisibility(View.VISIBLE);
			}
		}else {
			if (position==0) {//头部
				holder.top_stationNameTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.top_positionImg.setVisibility(View.INVISIBLE);
			}else if (position==size-1) {//终点
				holder.bottom_stationNameTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.bottom_positionImg.setVisibility(View.INVISIBLE);
			}else {//中间部分
				holder.middle_stationNumberTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.middle_stationNumberTv.setBackground(context.getResources().getDrawable(R.drawable.electron_shape_cricle_gray));
				holder.middle_busStationTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.middle_myPosition.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Holds the views of all three sections at once, because every row inflates the same item and
	 * only toggles which sections are visible.
	 */
	public class ViewHolder {
		//顶部
		public TextView top_stationNameTv;//顶部站点
		public ImageView top_busImg,top_positionImg;//顶部bus,我当前位置
		//顶部线
		public ImageView topline_busImg;
		//中间
		public TextView middle_busStationTv,middle_stationNumberTv;//站点名字,序号
		public ImageView middle_busStationImg,middle_myPosition;
		//底部线
		public ImageView botomline_busImg;
		//底部
		public TextView bottom_stationNameTv;
		public ImageView bottom_busStationImg,bottom_positionImg;
		
        View topView,topLineView,centerView,bottomLineView,bottomView;
    }
	
	/**
	 * Clears the old entries, copies in the new ones, refreshes size and redraws. A null argument
	 * makes addAll throw NullPointerException.
	 */
	public void setDatas(ArrayList<ElectronLineDetailsBean.ElectronStationListBean> list){
		if (!this.mList.isEmpty() && this.mList.size()>0) {
			this.mList.clear();
		}
		this.mList.addAll(list);
		this.size=mList.size();
		notifyDataSetChanged();
	}
	
	//站点被点击之后的位置
	public void setPosList(int clickPosition){
		// Clears the previous selection so that only the latest clicked position is highlighted.
		if (!this.posList.isEmpty() && this.posList.size()>0) {
			this.posList.clear();
		}
		posList.add(clickPosition);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so changes made by callers affect highlighting
	 * on the next redraw.
	 */
	public List<Integer> getPosList(){
		return posList;
	}
}
