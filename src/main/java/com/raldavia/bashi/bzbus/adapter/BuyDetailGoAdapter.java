/*
 * Lists the outbound bus runs and lets the user pick at most one of them. setList loads the rows
 * and the outside labels, and setData passes in the selected positions and the two mode flags.
 * When both flags are false, each row shows a checkbox that is disabled when the total seat count
 * is "0", and a click moves the single selection to that row. When either flag is true, the rows
 * are read-only and only the selected row shows a tick. Clicks and the binding of a selected row
 * store the chosen bean, its carID and a one-entry selection list, which getBusOnWorkLineID,
 * getmBusBuyDetailBean and getSeleteListGo return.
 */
package com.raldavia.bashi.bzbus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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
 * @Description :去程车辆被点击
 */
@SuppressLint("NewApi")
public class BuyDetailGoAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because getView casts it to load the drawables.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * setList clears and refills this same list instead of replacing it.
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
     * The carID of the chosen outbound bus. It is null before any selection and "0" after a
     * deselect.
     */
    private String busOnWorkLineID;
    private BusBuyDetailBean mBusBuyDetailBean;
    /**
     * These labels come from setList. goTextView must be set before any click, because the handler
     * writes to it without a null check.
     */
    private TextView goTextView, routeOriginGo, routeDestinationGo;
    /**
     * The bean for the one selected position. The click handler removes its first entry whenever
     * it removes the first entry of posList.
     */
    private ArrayList<BusBuyDetailBean> seleteListGo;

    public BuyDetailGoAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBusBuyDetailBeans = new ArrayList<BusBuyDetailBean>();
        posList = new ArrayList<Integer>();
        seleteListGo = new ArrayList<BusBuyDetailBean>();

    }

    @Override
    public int getCount() {
        // Stays zero until setList has filled the list.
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
    public View getView(final int position, View convertVew, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row reuses the ViewHolder from its tag and skips the findViewById lookups.
        if (convertVew == null) {
            holder = new ViewHolder();
            convertVew = inflater.inflate(R.layout.buy_details_main_item_go, null);
            holder.busNumber = (TextView) convertVew.findViewById(R.id.buy_detail_bus_number);
            holder.busGoTime = (TextView) convertVew.findViewById(R.id.buy_detail_bus_go_time);
            holder.busArrive = (TextView) convertVew.findViewById(R.id.buy_detail_arravie_tme);
            holder.dayNumber = (TextView) convertVew.findViewById(R.id.buy_detail_day_number);
            holder.sourcePrice = (TextView) convertVew.findViewById(R.id.buy_detail_source_price);
            holder.lowPrice = (TextView) convertVew.findViewById(R.id.buy_detail_low_price);
            holder.moreTicket = (TextView) convertVew.findViewById(R.id.buy_detail_more_ticket);
            holder.selectImg = (ImageView) convertVew.findViewById(R.id.buy_detail_select_button);
            convertVew.setTag(holder);
        } else {
            holder = (ViewHolder) convertVew.getTag();
        }
        final BusBuyDetailBean bean = (BusBuyDetailBean) getItem(position);

        holder.busNumber.setText(bean.getCarNo());
        holder.busGoTime.setText(bean.getBeginTime());
        holder.busArrive.setText(bean.getEndTime());
        holder.dayNumber.setText(bean.getDays());
        // Price and discount must parse as doubles, or Double.valueOf throws a
        // NumberFormatException.
        holder.sourcePrice.setText(SysUtils.DecimalFormat(Double.valueOf(bean.getPrice())));
        holder.lowPrice.setText(SysUtils.DecimalFormat(Double.valueOf(bean.getDiscount())));
        // Shows the booked count in orange, followed by "/" and the total, e.g. "12/30".
        holder.moreTicket.setText(Html.fromHtml("<font color='#ff7e00'>" + bean.getOrderPeoples() + "</font>/" + bean.getTotalTickets()));
        // Each bound row overwrites the route labels, so the last row bound decides what they
        // show. The origin label is not checked because setList assigns both labels together.
        if (routeDestinationGo != null) {
            routeDestinationGo.setText(bean.getRouteDestination());
            routeOriginGo.setText(bean.getRouteOrigin());
        }
        // A non-empty total must be an integer string, or Integer.valueOf throws. A total of "0"
        // disables the button, while an empty total leaves its clickable state as it is.
        String totalTikets = bean.getTotalTickets();
        if (!TextUtils.isEmpty(totalTikets)) {
            if (Integer.valueOf(totalTikets) == 0) {
                holder.selectImg.setClickable(false);
                holder.selectImg.setEnabled(false);
            } else {
                holder.selectImg.setClickable(true);
                holder.selectImg.setEnabled(true);
            }
        }
        if (!isBuyGo && !isBuyBack) {

            // This compares strings: "30" and "30" hide the button as full, but "30" and "030" do
            // not. The else branch keeps a button that a zero total disabled above disabled, e.g.
            // total "0" with orderPeoples "".
            if (bean.getTotalTickets().equals(bean.getOrderPeoples())) {
                holder.selectImg.setVisibility(View.INVISIBLE);
            } else {
                holder.selectImg.setVisibility(View.VISIBLE);
                // Works out the same rule again, so that a zero total stays disabled after this
                // branch re-enables the button: "0" gives false, while "25" or an empty total
                // gives true.
                boolean hasSeats = TextUtils.isEmpty(totalTikets) || Integer.valueOf(totalTikets) != 0;
                holder.selectImg.setClickable(hasSeats);
                holder.selectImg.setEnabled(hasSeats);
            }

            // The image shows whether this row is the one in posList.
            if (posList.contains(position)) {
                holder.selectImg.setImageDrawable(((Activity) context).getResources().getDrawable(R.drawable.check_selected));
            } else {
                holder.selectImg.setImageDrawable(((Activity) context).getResources().getDrawable(R.drawable.check_normal));
            }
        } else {
            // In display mode the button is inert, and only the selected row keeps a visible,
            // shrunken tick.
            holder.selectImg.setClickable(false);
            holder.selectImg.setEnabled(false);
            if (posList.contains(position)) {
                holder.selectImg.setVisibility(View.VISIBLE);
                holder.selectImg.setImageDrawable(((Activity) context).getResources().getDrawable(R.drawable.selected_duigou));
                holder.selectImg.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.selectImg.setScaleX((float) 0.6);
                holder.selectImg.setScaleY((float) 0.6);
                // Binding a selected row records it, so getBusOnWorkLineID and
                // getmBusBuyDetailBean reflect the selection without a click.
                mBusBuyDetailBean = bean;
                busOnWorkLineID = mBusBuyDetailBean.getCarID();
                setBusOnWorkLineID(busOnWorkLineID);
                // The contains check stops rebinding from adding the same bean more than once.
                if (!seleteListGo.contains(bean)) {
                    seleteListGo.add(bean);
                }

            } else {
                holder.selectImg.setVisibility(View.INVISIBLE);
            }
        }
        // A new listener is attached on every bind, capturing this row's position and bean.
        holder.selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!posList.contains(position)) {
                    // Enforces a single selection: the earlier position and its bean are dropped
                    // first.
                    if (posList.size() > 0) {
                        posList.remove(0);
                        seleteListGo.remove(0);
                    }
                    posList.add(position);
                    // "车" is appended only when it is missing, so "8" shows as "8车" and "8车" is
                    // left as it is.
                    if (bean.getCarNo().contains("车")) {
                        goTextView.setText(bean.getCarNo());
                    } else {
                        goTextView.setText(bean.getCarNo() + "车");
                    }
                    mBusBuyDetailBean = bean;
                    busOnWorkLineID = mBusBuyDetailBean.getCarID();
                    seleteListGo.add(bean);

                } else {
                    // Tapping the selected row again clears the only entry and resets the label
                    // and the ID to "--" and "0".
                    posList.remove(0);
                    seleteListGo.remove(0);
                    goTextView.setText("--");
                    busOnWorkLineID = "0";
                }

                setBusOnWorkLineID(busOnWorkLineID);
                setSeleteListGo(seleteListGo);

                // Redraws all rows so the previously selected row goes back to the unchecked
                // image.
                notifyDataSetChanged();
            }
        });
        return convertVew;
    }

    /**
     * The beans are copied, but the three TextViews are stored by reference for getView and the
     * click handler to update.
     */
    public void setList(ArrayList<BusBuyDetailBean> busBuyDetailBeans, TextView routeOriginGo, TextView routeDestinationGo, TextView goTextView) {
        if (mBusBuyDetailBeans != null) {
            mBusBuyDetailBeans.clear();
            mBusBuyDetailBeans.addAll(busBuyDetailBeans);
        }
        this.routeDestinationGo = routeDestinationGo;
        this.routeOriginGo = routeOriginGo;
        this.goTextView = goTextView;
        notifyDataSetChanged();

    }

    /**
     * Keeps the caller's list object, so clicks in this adapter change that list directly.
     */
    public void setData(List<Integer> posList, boolean isBuyGo, boolean isBuyBack) {
        this.posList = posList;
        this.isBuyGo = isBuyGo;
        this.isBuyBack = isBuyBack;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list that the clicks change.
     */
    public List<Integer> getPosList() {
        return posList;
    }

    /**
     * Caches the row's child views so recycled rows skip the lookups.
     */
    class ViewHolder {
        private TextView busNumber;
        private TextView busGoTime;
        private TextView busArrive;
        private TextView dayNumber;
        private TextView sourcePrice;
        private TextView lowPrice;
        private TextView moreTicket;
        private ImageView selectImg;
    }

    public String getBusOnWorkLineID() {
        return busOnWorkLineID;
    }

    public void setBusOnWorkLineID(String busOnWorkLineID) {
        this.busOnWorkLineID = busOnWorkLineID;
    }

    public BusBuyDetailBean getmBusBuyDetailBean() {
        return mBusBuyDetailBean;
    }

    /**
     * Returns the live list, which holds at most the one selected bean after each click.
     */
    public ArrayList<BusBuyDetailBean> getSeleteListGo() {
        return seleteListGo;
    }

    public void setSeleteListGo(ArrayList<BusBuyDetailBean> seleteListGo) {
        this.seleteListGo = seleteListGo;
    }
}
