/*
 * Shows a list of metro station exits, one row per exit. Each row shows the exit name and a nested
 * MyListView that lists that exit's guide entries by DetailTitle through the inner
 * MetroLineExitDirectionAdapter. setData copies the given beans into the adapter's own list and
 * notifies the view, and getView then reads beans by position. Every getView call builds a new
 * inner adapter for that row, and the inner adapter keeps the detail list it is given rather than
 * copying it, so setExitDirectionData empties and refills that same list object.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.MetroLineDetailsMapExitInfoBean;
import com.gallerel.chengdu.bashi.bean.MetroLineDetailsMapExitInfoBean.ExitGuideInfoBean;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.view.MyListView;

import java.util.ArrayList;

public class MetroLineDetailsMapAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Owned by the adapter: setData copies the elements in, so the caller's list is never kept.
	 */
	ArrayList<MetroLineDetailsMapExitInfoBean> metroExitList;
	LayoutInflater mLayoutInflater;
	/**
	 * Holds only the adapter built by the latest getView call, because each bound row gets a fresh
	 * one.
	 */
	MetroLineExitDirectionAdapter mExitDirectionAdapter;

	public MetroLineDetailsMapAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		metroExitList = new ArrayList<MetroLineDetailsMapExitInfoBean>();
	}

	@Override
	public int getCount() {
		return metroExitList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the bean, so callers must index the data themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A new row inflates its layout and looks up its two views once, caching them in the tag.
		// A recycled row gets them back from the tag, which is why every field is set again below.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.metro_line_map_exit_item, null);
			mViewHolder.directionTv = (TextView) convertView
					.findViewById(R.id.metro_line_map_exit_item_directionName);
			mViewHolder.myListView = (MyListView) convertView
					.findViewById(R.id.metro_line_map_exit_item_MyListView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		MetroLineDetailsMapExitInfoBean mBean = metroExitList.get(position);
		// Name split after the first character; the rest goes through StringUtils.addFontSpan with
		// size 32 over its full length. A null name throws; a name of one character or none is set
		// as it is.
		if (mBean.ExitName.length() > 1) {
			String firstChar = mBean.ExitName.substring(0, 1);
			String surplusChar = mBean.ExitName.substring(1, mBean.ExitName
					.length());
			// Clearing first matters because append would otherwise add to the name left in a
			// recycled row.
			mViewHolder.directionTv.setText("");
			mViewHolder.directionTv.append(firstChar);
			mViewHolder.directionTv.append(StringUtils.addFontSpan(
					surplusChar, 32, 0, surplusChar.length()));
		} else {
			mViewHolder.directionTv.setText(mBean.ExitName);
		}
		// Rebuilt on every bind, so the nested list always reflects the bean's current detail
		// list.
		mExitDirectionAdapter = new MetroLineExitDirectionAdapter(mContext,mBean.getDetailList());
		mViewHolder.myListView.setAdapter(mExitDirectionAdapter);
		
		return convertView;
	}

	class ViewHolder {
		TextView directionTv;
		MyListView myListView;
	}

	public void setData(ArrayList<MetroLineDetailsMapExitInfoBean> mList) {
		// The list is cleared before copying, so passing metroExitList itself leaves it empty, and
		// a null mList throws after the clear.
		metroExitList.clear();
		metroExitList.addAll(mList);
		notifyDataSetChanged();
	}

	/**
	 * 出口描述适配
	 */
	public class MetroLineExitDirectionAdapter extends BaseAdapter {
		/**
		 * The caller's list object itself, which setExitDirectionData clears and refills in place.
		 */
		private ArrayList<ExitGuideInfoBean> exitDirectionList;
		Context context;
		LayoutInflater layoutInflater;

		public MetroLineExitDirectionAdapter(Context context,ArrayList<ExitGuideInfoBean> list) {
			exitDirectionList = list;
			this.context=context;
			layoutInflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return exitDirectionList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder mHolder=null;
			if (convertView==null) {
				mHolder=new MyViewHolder();
				convertView=layoutInflater.inflate(R.layout.metro_line_exit_direction_item, null);
				mHolder.mTextView=(TextView) convertView.findViewById(R.id.metro_line_exit_direction_item_streetName);
				convertView.setTag(mHolder);
			}else{
				mHolder=(MyViewHolder) convertView.getTag();
			}
			// Skips setting text when the row layout has no street-name view; the row is then
			// returned as it is.
			if (exitDirectionList.size()>0&&mHolder.mTextView!=null) {
				mHolder.mTextView.setText(exitDirectionList.get(position).DetailTitle);
			}
			return convertView;
		}
		
		
		public void setExitDirectionData(ArrayList<ExitGuideInfoBean> tempList){
			// If tempList is this same list object, clear empties it before addAll and the list
			// ends up empty. A null tempList throws only after the clear.
			exitDirectionList.clear();
			exitDirectionList.addAll(tempList);
			notifyDataSetChanged();
		}

		class MyViewHolder {
			TextView mTextView;
		}
	}
}
