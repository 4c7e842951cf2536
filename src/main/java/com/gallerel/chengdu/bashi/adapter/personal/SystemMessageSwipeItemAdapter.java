/*
 * Binds system messages into swipeable list rows, each with a delete action revealed by swiping
 * and a tappable content area. The adapter keeps its own message list, which is filled only
 * through setDatas, and it reports taps by row position to a single OnSwipeItemClick listener.
 * generateView only inflates the row. fillValues sets every listener and all view state on each
 * bind, so nothing carries over from an earlier bind of the same view. When the list is empty, a
 * single placeholder row is shown instead of messages.
 */
package com.gallerel.chengdu.bashi.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.SystemMessageBean;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.view.swipe.BaseSwipeAdapter;
import com.gallerel.chengdu.bashi.view.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SystemMessageSwipeItemAdapter extends BaseSwipeAdapter
{

	/**
	 * Owned by the adapter and never null; setDatas replaces its contents, not the list itself.
	 */
	ArrayList<SystemMessageBean> SystmeModelList;
	Context mContext;
	OnSwipeItemClick mOnSwipeItemClick;

	public SystemMessageSwipeItemAdapter(Context context)
	{
		this.mContext = context;
		SystmeModelList = new ArrayList<SystemMessageBean>();
	}
	
	@Override
	public int getCount()
	{
		// An empty list still yields one row, the placeholder that fillValues blanks out; for
		// example, 0 messages give 1 row and 3 messages give 3.
		return SystmeModelList.size() == 0 ? 1: SystmeModelList.size();
	}

	@Override
	public Object getItem(int position)
	{
		
		return SystmeModelList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position)
	{
		return R.id.system_message_main_item_swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.system_message_main_item_gorups_swipe, null);
		
		return view;
	}

	@Override
	public void fillValues(final int position, final View convertView)
	{
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		
		RelativeLayout deleteLayout = (RelativeLayout) convertView.findViewById(R.id.system_message_main_item_deleteLayout);
		// Both this handler and the content handler below capture the position of this bind, and
		// both do nothing while no OnSwipeItemClick is set.
		deleteLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(mOnSwipeItemClick != null)
				{
				    // The swipe row is closed before the listener is told, and only when a
				    // listener exists.
				    swipeLayout.close();
					mOnSwipeItemClick.onDelete(position);
				}
			}
		});
		
		ImageView  headView= (ImageView) convertView.findViewById(R.id.system_message_main_item_headIcon);
		TextView titleView= (TextView) convertView.findViewById(R.id.system_message_main_item_titleView);
		TextView contentView= (TextView) convertView.findViewById(R.id.system_message_main_item_contentTv);
		RelativeLayout dataRelativeLayout=(RelativeLayout) convertView.findViewById(R.id.system_message_main_item_itemDataView);
		dataRelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mOnSwipeItemClick != null)
				{
					mOnSwipeItemClick.onItemClick(position);
				}
			}
		});
		
		// The placeholder row has no bean, so swiping is turned off and its views are cleared.
		if(SystmeModelList.size() == 0){
			swipeLayout.setSwipeEnabled(false);
			ImageLoader.getInstance().cancelDisplayTask(headView);
			headView.setImageDrawable(null);
			titleView.setText("");
			contentView.setText("");
		}else{
			swipeLayout.setSwipeEnabled(true);
			SystemMessageBean	mSystemMessageBean=SystmeModelList.get(position);
			
			if(!StringUtils.isEmpty(mSystemMessageBean.ImgUrl)){
				ImageLoader.getInstance().displayImage(mSystemMessageBean.ImgUrl,headView);
			}else{
				// Cancelling the pending load stops an earlier image request for this view from
				// replacing the fallback icon later; the drawable is cleared so that the icon set
				// as background shows.
				ImageLoader.getInstance().cancelDisplayTask(headView);
				headView.setImageDrawable(null);
				headView.setBackgroundResource(R.drawable.unlogin_icon);
			}
			titleView.setText(mSystemMessageBean.Title);
			contentView.setText(mSystemMessageBean.Summary);
		}
		
	}
	
	public void setOnSwipeItemClick(OnSwipeItemClick mItemClick){
		this.mOnSwipeItemClick=mItemClick;
	}

	public interface OnSwipeItemClick
	{
		public void onDelete(int position);
		public void onItemClick(int position);
	}
	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setDatas(ArrayList<SystemMessageBean> list) {
		// The given list's elements are copied in, so later changes to the caller's list do not
		// reach the adapter until setDatas is called again.
		this.SystmeModelList.clear();
		this.SystmeModelList.addAll(list);
		notifyDatasetChanged();
	}
}
