/*
 * Backs a list of return-trip bus lines in which the user can tick at most one row. setList loads
 * the beans and hands over the label and route TextViews that getView and the tick listener write
 * to, so it must run before any tick, or before setImgResources is called while a row is selected.
 * The selected row position lives in posList and its line ID in busOffWorkLineID; setData can swap
 * posList for a caller's list. setImgResources switches between pick mode and a read-only display
 * used once a booking flag is set, moving the selected line's order count down or up by one.
 */
package com.raldavia.bashi.bzbus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.DespeakDetialsBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DespeakDetialsBackAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	//适配器数据列表
	private ArrayList<DespeakDetialsBean> list;
	private int resourcesId;
	//是否改变了图片
	private boolean isChangeImg=false;
	private boolean isYuYue=false;
	/**
	 * When either booking flag is true, getView shows rows read-only with no clickable tick box.
	 */
	private boolean isYuYueGo=false;
	private boolean isYuYueBack=false;
	//返程的班次号
	private TextView backTextView;
	private TextView RouteOrigin,RouteDestination;
	//选中的班次号的id
	private String busOffWorkLineID;
	/**
	 * Positions of ticked rows; the click handler keeps at most one entry, at index 0, which
	 * setImgResources reads as the current selection.
	 */
	private List<Integer> posList;
	/**
	 * The TextViews stay null until setList; context must be an Activity because getView casts it
	 * to load drawables.
	 */
	public DespeakDetialsBackAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
		list=new ArrayList<DespeakDetialsBean>();
		posList=new ArrayList<Integer>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per new row and cached in the tag; recycled rows reuse the holder,
		// so every branch below resets what it changes.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.despeak_details_main_item_back,null);
			holder.busClasses=(TextView)convertView.findViewById(R.id.despeak_details_main_item_back_busClasses);
			holder.priceRange=(TextView)convertView.findViewById(R.id.despeak_details_main_item_back_priceRange);
			holder.getOffTime=(TextView)convertView.findViewById(R.id.despeak_details_main_item_back_getOffTime);
			holder.orderNumber=(TextView)convertView.findViewById(R.id.despeak_details_main_item_back_orderNumber);
			holder.imgView=(ImageView)convertView.findViewById(R.id.despeak_details_main_item_back_isChoosed);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Runs on every bind, so the header shows whichever row was bound last; here the bean's
		// destination fills RouteOrigin and its origin fills RouteDestination.
		if(RouteOrigin!=null) RouteOrigin.setText(list.get(position).getRouteDestination());
		if(RouteDestination!=null) RouteDestination.setText(list.get(position).getRouteOrigin());
		// Pick mode: scale, visibility and click state are set again because a recycled row may
		// still carry the read-only settings.
		if((!isYuYueGo) && (!isYuYueBack)){
			holder.imgView.setScaleX(0.8f);
			holder.imgView.setScaleY(0.8f);
			holder.imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imgView.setVisibility(View.VISIBLE);
			holder.imgView.setClickable(true);
			holder.imgView.setEnabled(true);
			if(posList.contains(position))
			holder.imgView.setImageDrawable(((Activity)context).getResources().getDrawable(R.drawable.check_selected));
			else
			holder.imgView.setImageDrawable(((Activity)context).getResources().getDrawable(R.drawable.check_normal));
		}else{
			// Read-only mode: only the selected row shows the tick mark, squeezed to 0.6 by 0.8;
			// other rows hide the icon but keep its space.
			holder.imgView.setClickable(false);
			holder.imgView.setEnabled(false);
			if(posList.contains(position)){
				holder.imgView.setVisibility(View.VISIBLE);
				holder.imgView.setImageDrawable(((Activity)context).getResources().getDrawable(R.drawable.selected_duigou));
				holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.imgView.setScaleX(0.6f);
				holder.imgView.setScaleY(0.8f);
			}
			else
				holder.imgView.setVisibility(View.INVISIBLE);
		}
		holder.busClasses.setText(list.get(position).getLineNum());
		holder.priceRange.setText(list.get(position).getLineRvPrice());
		holder.getOffTime.setText(list.get(position).getLineArriveTime());
		// Appending an empty string turns the numeric count into text, so setText does not treat
		// it as a resource ID.
		holder.orderNumber.setText(list.get(position).getLineRvNum()+"");
		// position is final, so each listener toggles the row it was bound to.
		holder.imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing a new row drops the previous one first: posList [2] becomes [5] after
				// tapping row 5, and the label gets 班 appended unless it already contains it, so
				// 12 shows as 12班.
				if(!posList.contains(position)){
					if(posList.size()>0)
						posList.remove(0);
					posList.add(position);
					if(list.get(position).getLineNum().contains("班")){
						backTextView.setText(list.get(position).getLineNum());
					}else{
						backTextView.setText(list.get(position).getLineNum()+"班");
					}
					busOffWorkLineID=list.get(position).getLineID();
				}else{
					posList.remove(0);
					backTextView.setText("--");
					busOffWorkLineID="0";
				}
				setBusOffWorkLineID(busOffWorkLineID);
				// Redraws every row so the previously ticked row loses its mark.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	/**
	 * 接受返回数据list适配器
	 * @param mList
	 */
	public void setList(ArrayList<DespeakDetialsBean> mList, TextView backTextView, TextView RouteOrigin, TextView RouteDestination){
		// Refills the adapter's own list object rather than adopting mList, which must not be
		// null.
		if(!list.isEmpty()||list.size()> 0 ){
			list.clear();
		}
		list.addAll(mList);
		this.backTextView=backTextView;
		this.RouteOrigin=RouteOrigin;
		this.RouteDestination=RouteDestination;
		notifyDataSetChanged();
	}
	/**
	 * 接受图片id
	 * @param resourcesId
	 */
	public void setImgResources(int resourcesId,boolean isYuYueGo,boolean isYuYueBack){
		this.resourcesId=resourcesId;
		this.isYuYueGo=isYuYueGo;
		this.isYuYueBack=isYuYueBack;
		// The ticked row is read before any removal so its order count can still be adjusted
		// afterwards.
		int index=-1;
		DespeakDetialsBean tempBean=null;
		if(posList.size()>0){
			index=posList.get(0);
			tempBean=list.get(index);
		}
		// Leaving return booking drops the selection and lowers that line's count by one; entering
		// it keeps the selection and raises the count, so 3 becomes 4. The selected ID resets to
		// "0" in both cases.
		if(!isYuYueBack){
			if(posList.size()>0){
				posList.remove(0);
				backTextView.setText("--");
			}
			if(tempBean!=null){
				tempBean.setLineRvNum(tempBean.getLineRvNum()-1);
				list.set(index, tempBean);
			}
		}else{
			if(tempBean!=null){
				tempBean.setLineRvNum(tempBean.getLineRvNum()+1);
				list.set(index, tempBean);
			}
		}
		busOffWorkLineID="0";
		notifyDataSetChanged();
	}
	
	/**
	 * Adopts the caller's list object itself, so later ticks change that list too.
	 */
	public void setData(List<Integer> posList,boolean isYuYueGo,boolean isYuYueBack){
		this.posList=posList;
		this.isYuYueGo=isYuYueGo;
		this.isYuYueBack=isYuYueBack;
        notifyDataSetChanged();
	}
	/**
	 * Returns the live list, so callers see and can change the adapter's selection.
	 */
	public List<Integer> getPosList(){
		if(posList!=null){
			return posList;
		}
		return null;
	}
	public String getBusOffWorkLineID(){
		return busOffWorkLineID;
	}
	public class ViewHolder{
		TextView busClasses;//班次
		TextView priceRange;//价格
		TextView getOffTime;//到达时间
		TextView orderNumber;//订单量
		ImageView imgView;//是否选择
		TextView RouteOrigin,RouteDestination;
	}
	public void setBusOffWorkLineID(String busOffWorkLineID) {
		this.busOffWorkLineID = busOffWorkLineID;
	}
}
