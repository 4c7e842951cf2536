/*
 * Lists bus cards in swipeable rows, each showing the card number, with a delete area revealed by
 * swiping. generateView inflates a new row, and fillValues binds a row to a position and wires
 * both its delete area and its card area to the OnSwipeItemClickListener. setDatas replaces the
 * list contents in place.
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
import com.gallerel.chengdu.bashi.bean.BusCardBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.view.swipe.BaseSwipeAdapter;
import com.gallerel.chengdu.bashi.view.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class ListCardHistoryAdapter extends BaseSwipeAdapter{
	/**
	 * Holds the caller's list itself, so when setDatas clears it, the caller's list is emptied
	 * too.
	 */
	private List<BusCardBean> mDatas = null;
	private LayoutInflater mInflater;
	private Context context;
	private OnSwipeItemClickListener onSwipeItemClickListener;
	private DbManager dbManager;
	class ViewHolder{
		TextView cardName;
		ImageView delete;
	}

	public ListCardHistoryAdapter(Context context,List<BusCardBean> datas){
		mDatas = datas;
		this.context=context;
		mInflater = LayoutInflater.from(context);
		dbManager = DbManager.getInstance(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id, whatever its position.
		return R.id.bus_card_history_swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// Only inflates; all data and click handlers are set in fillValues.
		View view = mInflater.inflate(R.layout.item_buscard_hisrory_list, null);
		return view;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		TextView cardName = (TextView) convertView.findViewById(R.id.card_name);
		cardName.setText(mDatas.get(position).getBusCardNo());
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		RelativeLayout deleteLayout=(RelativeLayout)convertView.findViewById(R.id.delete_layout);
		// Closes the swipe before handing the position and card to the listener. With no listener
		// set, the tap does nothing and the row stays open.
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSwipeItemClickListener != null) {
					swipeLayout.close();
					onSwipeItemClickListener.onDelete(position,mDatas.get(position));
				}
			}
		});
		RelativeLayout dataLayout=(RelativeLayout)convertView.findViewById(R.id.card_data_view);
		// The card is read from the list when the tap happens, so the listener gets whatever sits
		// at that position at that moment.
		dataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSwipeItemClickListener != null) {
					onSwipeItemClickListener.onItemClick(position,mDatas.get(position));
				}
			}
		});
	}

	/**
	 * Replaces the contents. With a null busCards the old cards are cleared and the list is
	 * refreshed.
	 */
	public void setDatas(ArrayList<BusCardBean> busCards){
		// If the adapter was built with a null list, nothing is stored and only the refresh runs.
		if (mDatas != null){
			mDatas.clear();
			if(busCards != null)
				mDatas.addAll(busCards);
		}
		notifyDatasetChanged();
	}

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onSwipeItemClickListener) {
        this.onSwipeItemClickListener = onSwipeItemClickListener;
    }

	public interface OnSwipeItemClickListener{
		    //删除公交卡
			public void onDelete(int position,BusCardBean busCardBean);

		    //点击查看明细
			public void onItemClick(int position,BusCardBean busCardBean);
	}

}
