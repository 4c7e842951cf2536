/*
 * Shows the user's orders as rows of route, stations and addresses, ticket month and year,
 * outbound and return vehicle names, and order number. setList replaces the rows and sets one
 * display flag for all of them, which picks between an e-ticket block and a refund block in each
 * row. Tapping a row's e-ticket block opens BusTicketActivity for that order.
 */
package com.raldavia.bashi.bzbus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.activity.BusTicketActivity;
import com.raldavia.bashi.bzbus.bean.MyOrderListBean;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyOrderListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MyOrderListBean> list;
	//标志不同状态下的我的订单展示状态
	private int flag;
	/**
	 * context must be an Activity, since the click listener casts it to start the ticket screen.
	 */
	public MyOrderListAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
		list=new ArrayList<MyOrderListBean>();
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per new row and cached in the tag; recycled rows reuse them.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.my_order_main_item, null);
			holder.line=convertView.findViewById(R.id.my_order_main_item_line);
			holder.showBusNumber=(TextView)convertView.findViewById(R.id.my_order_main_item_showBusNmuber);
			holder.showStartStation=(TextView)convertView.findViewById(R.id.my_order_main_item_showStartStation);
			holder.showStartAddress=(TextView)convertView.findViewById(R.id.my_order_main_item_showStartStationPosition);
			holder.showEndStation=(TextView)convertView.findViewById(R.id.my_order_main_item_showEndStation);
			holder.showEndAddress=(TextView)convertView.findViewById(R.id.my_order_main_item_showEndStationPosition);
			holder.showMonth=(TextView)convertView.findViewById(R.id.my_order_main_item_showMonth);
			holder.showYear=(TextView)convertView.findViewById(R.id.my_order_main_item_showYear);
			holder.showGoNumber=(TextView)convertView.findViewById(R.id.my_order_main_item_showOnCarName);
			holder.showBackNumber=(TextView)convertView.findViewById(R.id.my_order_main_item_showOffCarName);
			holder.showReturnMoney=(TextView)convertView.findViewById(R.id.my_order_main_item_showReturnMoney);
			holder.showOrder=(TextView)convertView.findViewById(R.id.my_order_main_item_showOrder);
			holder.returnMoneyParent=(RelativeLayout)convertView.findViewById(R.id.my_order_main_item_returnMoneyParent);
			holder.ticketParent=(LinearLayout)convertView.findViewById(R.id.my_order_main_item_dianziTicketParent);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Called on every bind, so recycled rows also draw the divider on a software layer.
		holder.line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Final so the listener set below keeps this row's bean; each bind sets a new listener, so
		// a recycled row opens its current order.
		final MyOrderListBean bean=list.get(position);
		// Flags 1 to 3 hide the refund block. Flag 4 hides the e-ticket block and shows the refund
		// amount. Any other value leaves both blocks as inflated. Each flag also shows the block
		// it does not hide, so a reused row does not keep a block hidden under an earlier flag.
		switch(flag)
		{
			case 1:
				holder.ticketParent.setVisibility(View.VISIBLE);
				holder.returnMoneyParent.setVisibility(View.INVISIBLE);// 隐藏布局
				break;
			case 2:
				holder.ticketParent.setVisibility(View.VISIBLE);
				holder.returnMoneyParent.setVisibility(View.INVISIBLE);// 隐藏布局
				break;
			case 3:
				holder.ticketParent.setVisibility(View.VISIBLE);
				holder.returnMoneyParent.setVisibility(View.INVISIBLE);// 隐藏布局
				break;
			case 4:
				holder.returnMoneyParent.setVisibility(View.VISIBLE);
				holder.ticketParent.setVisibility(View.INVISIBLE);;// 隐藏布局
				// Only flag 4 writes the refund amount; under flags 1 to 3 the text may be left
				// from an earlier bind, but its block is hidden.
				holder.showReturnMoney.setText(bean.getBackMoney());
				break;
		}
		holder.showBusNumber.setText(bean.getRouteID());
		holder.showStartStation.setText(bean.getRouteOrigin());
		holder.showStartAddress.setText(bean.getOriginParkAddress());
		holder.showEndStation.setText(bean.getRouteDestination());
		holder.showEndAddress.setText(bean.getDestinationParkAddress());
		holder.showMonth.setText(bean.getCycleMonth());
		holder.showYear.setText(bean.getCycleYear());
		// A null name fails the empty-string test, since "".equals(null) is false, and is caught
		// by the null check; either way the row shows - -.
		if("".equals(bean.getOnCarName())||bean.getOnCarName()==null){
			holder.showGoNumber.setText("- -");
		}else{
			holder.showGoNumber.setText(bean.getOnCarName());
		}
		// Same placeholder rule for the return vehicle name.
		if("".equals(bean.getOffCarName())||bean.getOffCarName()==null){
			holder.showBackNumber.setText("- -");
		}else{
			holder.showBackNumber.setText(bean.getOffCarName());
		}
		holder.showOrder.setText(bean.getOrderNo());
		// The bundle tells BusTicketActivity it was opened from the order list and passes the
		// order's integer ID.
		holder.ticketParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,BusTicketActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("flag", BusTicketActivity.FLAG_MY_ORDER);
				bundle.putInt("orderid", bean.getOrderId());
				intent.putExtras(bundle);
				((Activity)context).startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 接受返回数据list适配器
	 * @param mList
	 */
	public void setList(ArrayList<MyOrderListBean> mList,int flag){
		// Clears and refills the adapter's own list, then applies one flag to all rows before
		// redrawing; mList must not be null.
		if(!list.isEmpty()||list.size()> 0 ){
			list.clear();
		}
		list.addAll(mList);
		this.flag=flag;
		notifyDataSetChanged();
	}
	
	/**
	 * Per-row cache of the views found in getView; line is a plain View because only its layer
	 * type is set.
	 */
	class ViewHolder{
		TextView showBusNumber;//公交路线
		TextView showStartStation;//上车站
		TextView showStartAddress;//上车站地址
		TextView showEndStation;//下车站
		TextView showEndAddress;//下车站地址
		TextView showMonth;//几月车票
		TextView showYear;//本年
		TextView showGoNumber;//去程车次
		TextView showBackNumber;//返程车次
		TextView showReturnMoney;//退款金额
		TextView showOrder;//订单号
		View line;
		RelativeLayout returnMoneyParent;//退款布局
		LinearLayout ticketParent;//电子票布局
	}
}
