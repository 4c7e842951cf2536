/*
 * Lists the return-trip bus runs and lets the user pick at most one of them. setList loads the
 * rows and the outside labels, and setData passes in the selected positions and the two mode
 * flags. When both flags are false, each row shows a checkbox and a click moves the single
 * selection to that row. When either flag is true, the rows are read-only and only the selected
 * row shows a tick. Clicks and the binding of a selected row store the chosen bean, its carID and
 * a one-entry selection list, which the getters return.
 */
package com.raldavia.bashi.bzbus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.BusBuyDetailBean;
import com.gallerel.chengdu.bashi.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :返程被点击的车辆
 */
@SuppressLint("NewApi")
public class BuyDetailBackAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because getView casts it to load the drawables.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * setList clears and refills this same list instead of replacing it, so the reference held
     * here stays valid.
     */
    private ArrayList<BusBuyDetailBean> mBusBuyDetailBeans;
    /**
     * 往返切换单选按钮的标示位
     */
    private List<Integer> posList;
    /**
     * 往返单程切换按钮的标示位
     */
    private boolean isBuyBack, isBuyGo;
    /**
     * The carID of the chosen return bus. It is null until a selection is made and becomes "0"
     * after the user deselects.
     */
    private String busOffWorkLineID;
    private BusBuyDetailBean mBusBuyDetailBean;
    /**
     * These three labels come from setList. backTextView must be set before any click, because the
     * click handler writes to it without a null check.
     */
    private TextView backTextView;
    private TextView routeOriginBack;
    private TextView routeDestinationBack;
    /**
     * Kept in step with posList: whenever the click handler drops the first position, it also
     * drops the first bean here.
     */
    private ArrayList<BusBuyDetailBean> seleteListBack;

    public BuyDetailBackAdapter(Context context) {
        this.context=context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBusBuyDetailBeans=new ArrayList<BusBuyDetailBean>();
        posList=new ArrayList<Integer>();
        seleteListBack=new ArrayList<BusBuyDetailBean>();

    }

    @Override
    public int getCount() {
        // Rows can only appear after setList has filled the list.
        return mBusBuyDetailBeans == null ? 0 : mBusBuyDetailBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBusBuyDetailBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ResourceAsColor", "NewApi"})
    @Override
    public View getView(final int position,View convertVew,ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only once
        // for each inflated row.
        if(convertVew==null){
            holder = new ViewHolder();
            convertVew=inflater.inflate(R.layout.buy_details_main_item_go,null);
            holder.busNumber= (TextView) convertVew.findViewById(R.id.buy_detail_bus_number);
            holder.busGoTime= (TextView) convertVew.findViewById(R.id.buy_detail_bus_go_time);
            holder.busArrive= (TextView) convertVew.findViewById(R.id.buy_detail_arravie_tme);
            holder.dayNumber= (TextView) convertVew.findViewById(R.id.buy_detail_day_number);
            holder.sourcePrice= (TextView) convertVew.findViewById(R.id.buy_detail_source_price);
            holder.lowPrice= (TextView) convertVew.findViewById(R.id.buy_detail_low_price);
            holder.moreTicket= (TextView) convertVew.findViewById(R.id.buy_detail_more_ticket);
            holder.selectImg= (ImageView) convertVew.findViewById(R.id.buy_detail_select_button);
            convertVew.setTag(holder);
        }else{
            holder= (ViewHolder) convertVew.getTag();
        }
final BusBuyDetailBean bean= (BusBuyDetailBean) getItem(position);

        holder.busNumber.setText(bean.getCarNo());
        holder.busGoTime.setText(bean.getBeginTime());
        holder.busArrive.setText(bean.getEndTime());
        holder.dayNumber.setText(bean.getDays());
        // Price and discount must be numeric strings, or Double.valueOf throws a
        // NumberFormatException.
        holder.sourcePrice.setText(SysUtils.DecimalFormat(Double.valueOf(bean.getPrice())));
        holder.lowPrice.setText(SysUtils.DecimalFormat(Double.valueOf(bean.getDiscount())));
        // Shows the booked count in orange, then "/" and the total, e.g. "12/30".
        holder.moreTicket.setText(Html.fromHtml("<font color='#ff7e00'>" + bean.getOrderPeoples() + "</font>/" + bean.getTotalTickets()));

        // Every bound row overwrites the route labels, so they end up showing the route of the
        // last row bound. Only the destination is checked for null because setList sets both
        // labels together.
        if (routeDestinationBack!=null){
            routeDestinationBack.setText(bean.getRouteDestination());
            routeOriginBack.setText(bean.getRouteOrigin());
        }
        // Both flags false means selection mode; otherwise the row is display only.
        if (!isBuyGo && !isBuyBack) {
            // This is a string comparison, so "30" and "30" hide the button as sold out, but "30"
            // and "030" do not.
            if (bean.getTotalTickets().equals(bean.getOrderPeoples())) {
                holder.selectImg.setVisibility(View.INVISIBLE);
            } else {
                holder.selectImg.setVisibility(View.VISIBLE);
                holder.selectImg.setClickable(true);
                holder.selectImg.setEnabled(true);
            }

            if(posList.contains(position)){
                holder.selectImg.setImageDrawable(((Activity)context).getResources().getDrawable(R.drawable.check_selected));
            }else {
                holder.selectImg.setImageDrawable(((Activity)context).getResources().getDrawable(R.drawable.check_normal));
            }
        }else{
        // In display mode the button cannot be clicked, and only the selected row stays visible.
        holder.selectImg.setClickable(false);
        holder.selectImg.setEnabled(false);

        if (posList.contains(position)) {
            holder.selectImg.setVisibility(View.VISIBLE);
            holder.selectImg.setImageDrawable(((Activity)context).getResources().getDrawable(R.drawable.selected_duigou));
            holder.selectImg.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.selectImg.setScaleX((float) 0.6);
            holder.selectImg.setScaleY((float) 0.6);
            // Binding a selected row in display mode also records it, so the getters return the
            // right bus even if it was never clicked.
            mBusBuyDetailBean=bean;
            busOffWorkLineID=mBusBuyDetailBean.getCarID();
           setBusOffWorkLineID(busOffWorkLineID);
            // The contains check stops repeated binds from adding the same bean again.
            if (!seleteListBack.contains(bean)) {
                seleteListBack.add(bean);
            }


        } else {
            holder.selectImg.setVisibility(View.INVISIBLE);
        }
    }
        // Each bind attaches a new listener that captures this row's position and bean.
        holder.selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!posList.contains(position)) {
                    // Single selection: the old position and its bean are removed before the new
                    // one is added.
                    if (posList.size()>0) {
                        posList.remove(0);
                        seleteListBack.remove(0);
                    }
                    posList.add(position);
                    // The car number gets the "车" suffix only if it lacks one, so "12" becomes
                    // "12车" and "12车" stays as it is.
                    if(bean.getCarNo().contains("车")){
                        backTextView.setText(bean.getCarNo());
                    }else{
                        backTextView.setText(bean.getCarNo()+"车");
                    }
                    mBusBuyDetailBean=bean;
                    busOffWorkLineID=mBusBuyDetailBean.getCarID();
                    seleteListBack.add(bean);

                } else {
                    // The row was already selected, so this clears the one selection and resets
                    // the label and the ID.
                    posList.remove( 0);
                        seleteListBack.remove(0);
                    backTextView.setText("--");
                    busOffWorkLineID="0";
                }

                setBusOffWorkLineID(busOffWorkLineID);
                setSeleteListBack(seleteListBack);
                // Redraws every row so that the previously selected row shows the unchecked image
                // again.
                notifyDataSetChanged();
            }
        });
        return  convertVew;
    }
    /**
     * The beans are copied in, but the TextViews are kept by reference and written to later.
     */
    public void setList(ArrayList<BusBuyDetailBean> busBuyDetailBeans, TextView routeOriginBack, TextView routeDestinationBack, TextView backTextView){
        if(mBusBuyDetailBeans!=null){
            mBusBuyDetailBeans.clear();
            mBusBuyDetailBeans.addAll(busBuyDetailBeans);
        }
        this.routeDestinationBack=routeDestinationBack;
        this.routeOriginBack=routeOriginBack;
        this.backTextView=backTextView;
        notifyDataSetChanged();

    }
    /**
     * Stores the caller's list itself, not a copy, so later clicks change that list directly.
     */
    public void  setData(List<Integer> posList,boolean isBuyGo,boolean isBuyBack) {
        this.posList=posList;
        this.isBuyGo=isBuyGo;
        this.isBuyBack=isBuyBack;
        notifyDataSetChanged();
    }
    public List<Integer> getPosList() {
        return posList;
    }

    class ViewHolder{
        private TextView busNumber;
        private TextView busGoTime;
        private TextView busArrive;
        private TextView dayNumber;
        private TextView sourcePrice;
        private TextView lowPrice;
        private TextView moreTicket;
        private ImageView selectImg;
    }

    public String getBusOffWorkLineID() {
        return busOffWorkLineID;
    }

    public void setBusOffWorkLineID(String busOffWorkLineID) {
        this.busOffWorkLineID = busOffWorkLineID;
    }
    public BusBuyDetailBean getmBusBuyDetailBean() {
        return mBusBuyDetailBean;
    }

    public ArrayList<BusBuyDetailBean> getSeleteListBack() {
        return seleteListBack;
    }

    public void setSeleteListBack(ArrayList<BusBuyDetailBean> seleteListBack) {
        this.seleteListBack = seleteListBack;
    }
}
