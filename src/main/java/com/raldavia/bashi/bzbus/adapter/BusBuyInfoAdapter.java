/*
 * Shows a list of BusBuyBean rows in an adapter-backed list using the order_or_book_main_item2
 * layout. setList swaps the whole backing list and asks for a redraw. getView then reuses row
 * views through a ViewHolder stored in each view's tag and repaints every field for the row's
 * position. Text colors and the status badge depend on the bean's isOrder, ispay and surplus
 * ticket count; the bottom status line, plus the line-number background, depends on timeType. Rows
 * are recycled, so any property one path sets must also be set on the other paths, or a reused row
 * keeps the previous row's look.
 */
package com.raldavia.bashi.bzbus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.BusBuyBean;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.SysUtils;

import java.util.ArrayList;

/**
 * 订单列表Adapter
 */
@SuppressLint("NewApi")
public class BusBuyInfoAdapter extends BaseAdapter {
    /**
     * Backing rows, created empty in the constructor and only refilled in place by setList, so
     * getView and getItem always read the current data.
     */
    private ArrayList<BusBuyBean> orderInfoBeans;
    private LayoutInflater inflater;
    /**
     * Needed only to resolve color resources while painting rows.
     */
    private Context context;

    public BusBuyInfoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        orderInfoBeans = new ArrayList<BusBuyBean>();
    }

    /**
     * Caches a row's child views the first time the row is inflated, so recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        View line;
        public TextView showBusNumber;
        TextView showStartStation;
        TextView showEndStation;
        TextView showStartAddress;
        TextView showEndAddress;
        TextView showMonth;
        TextView showYear;
        public TextView showAllTime;
        public TextView showDistance;
        public TextView showOrderNumber;
        TextView showIsOrder;
        public TextView showOrderStatus;
        public TextView showOrderStatus1;
        public TextView showOrderStatus3;

    }

    @Override
    public int getCount() {
        // Returns 0 until setList has supplied rows.
        return orderInfoBeans == null ? 0 : orderInfoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Passes the position straight to the list, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return orderInfoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay tied to a bean after setList reorders or
        // replaces the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no row to recycle, so a new row is inflated and
        // its children are looked up once. The null root means the layout's own root layout params
        // are not applied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_or_book_main_item2,
                    null);
            holder.line = convertView.findViewById(R.id.bus_buy_main_item1_line);
            holder.showBusNumber = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showBusNmuber);
            holder.showStartStation = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showStartStation);
            holder.showEndStation = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showEndStation);
            holder.showStartAddress = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showStartStationPosition);
            holder.showEndAddress = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showEndStationPosition);
            holder.showMonth = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showMonth);
            holder.showYear = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showYear);
            holder.showAllTime = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showAllTime);
            holder.showDistance = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showDistance);
            holder.showOrderNumber = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showOrderNumber);
            holder.showIsOrder = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showIsOrder);
            holder.showOrderStatus = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showOrderStatus2);
            holder.showOrderStatus1 = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showOrderStatus1);
            holder.showOrderStatus3 = (TextView) convertView
                    .findViewById(R.id.bus_buy_main_item1_showOrderStatus3);
            // Storing the holder in the tag lets the else branch get it back when this view is
            // handed in again for another position.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Forces software rendering for the divider view; this runs on every bind, recycled rows
        // included.
        holder.line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LogUtils.i("", "msgline name ="+orderInfoBeans.get(position).getLineName());
        holder.showBusNumber.setText(orderInfoBeans.get(position).getLineName());
        holder.showStartStation
                .setText(orderInfoBeans.get(position).getLineStartAddr());
        holder.showEndStation
                .setText(orderInfoBeans.get(position).getLineEndAddr());
        holder.showStartAddress
                .setText(orderInfoBeans.get(position).getGetOnStop());
        holder.showEndAddress
                .setText(orderInfoBeans.get(position).getGetOffStop());
        holder.showMonth.setText(orderInfoBeans.get(position).getCycleMonth());
        holder.showYear.setText(orderInfoBeans.get(position).getCycleYear());
        holder.showAllTime
                .setText(orderInfoBeans.get(position).getBusNumbers());
        holder.showDistance
                .setText(orderInfoBeans.get(position).getOrderNumbers());
        // Appending "" turns the int into text; passing a bare int to setText would be read as a
        // string resource id.
        holder.showOrderNumber.setText(orderInfoBeans.get(position)
                .getSurplusTickets() + "");

        int isOrder = orderInfoBeans.get(position).getIsOrder();// 是否预约了
        int isPay = orderInfoBeans.get(position).getIspay();

        // Four cases follow. Ordered and paid shows the ordered badge in orange. Ordered but
        // unpaid hides the badge. Not ordered with no tickets left shows the sold-out badge in dim
        // colors. Anything else hides the badge and uses orange.
        if (isOrder == 1 && isPay == 1) { // 已经预约，已经支付
            holder.showIsOrder.setText("您已订购");
            holder.showIsOrder.setVisibility(View.VISIBLE);
            holder.showAllTime.setTextColor(context.getResources().getColor(R.color.orange));
            holder.showDistance.setTextColor(context.getResources().getColor(R.color.orange));
            holder.showOrderNumber.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (isOrder == 1 && isPay == 0) { // 预约了，但未支付


            // Ordered but unpaid with no surplus tickets: the count text set above is replaced
            // with "1". For example, a surplus of 0 shows "1" instead of "0".
            if (orderInfoBeans.get(position).getSurplusTickets() < 1) {
                holder.showAllTime.setTextColor(context.getResources().getColor(R.color.orange));
                holder.showDistance.setTextColor(context.getResources().getColor(R.color.orange));
                holder.showOrderNumber.setTextColor(context.getResources().getColor(R.color.orange));
                holder.showOrderNumber.setText("1");
                holder.showIsOrder.setVisibility(View.GONE);
            } else {
                holder.showAllTime.setTextColor(context.getResources().getColor(R.color.orange));
                holder.showDistance.setTextColor(context.getResources().getColor(R.color.orange));
                holder.showOrderNumber.setTextColor(context.getResources().getColor(R.color.orange));
                holder.showIsOrder.setVisibility(View.GONE);
            }

        } else {
            // Reached for every isOrder/ispay pair other than the two above, such as isOrder 0 or
            // ispay values other than 0 and 1.
            if (orderInfoBeans.get(position).getSurplusTickets() < 1) { // 票已售罄
                holder.showAllTime.setTextColor(context.getResources().getColor(R.color.black_light));
                holder.showDistance.setTextColor(context.getResources().getColor(R.color.black_light));
                holder.showOrderNumber.setTextColor(context.getResources().getColor(R.color.black_light));
                holder.showIsOrder.setText("票已售罄");
                holder.showIsOrder.setVisibility(View.VISIBLE);

            } else { // 可以预约
                holder.showAllTime.setTextColor(context.getResources().getColor(R.color.orange));
                holder.showDistance.setTextColor(context.getResources().getColor(R.color.orange));
                holder.showOrderNumber.setTextColor(context.getResources().getColor(R.color.orange));
                holder.showIsOrder.setVisibility(View.GONE);
            }

        }




        SysUtils.getCurTime();// 当前时间

        // The end time is read only by the "-1" branch below, and that branch requires it to be
        // non-null because it calls replace on it.
        String endTimeString = orderInfoBeans.get(position).getTimeEnd();
        orderInfoBeans.get(position).getTimeBegin();
        String timeDescribe = orderInfoBeans.get(position).getTimeDesc();
        String timeType = orderInfoBeans.get(position).getTimeType();

        // 时间处理
        if ("0".equals(timeType)) {
            // 距离 开始
            holder.showOrderStatus1.setText("还有");
            // The server's timeDesc text is shown as-is as the countdown; "0" and "1" differ only
            // in the trailing label.
            holder.showOrderStatus.setText(timeDescribe);
            holder.showOrderStatus.setTextColor(context.getResources().getColor(R.color.red_light));

            // Types "0" and "1" reset the line-number background to orange, which undoes the gray
            // that a recycled "-1" row may have left. A timeType that matches none of the three
            // branches leaves the background and all three status texts as they were.
            holder.showBusNumber.setBackgroundColor(context.getResources()
                    .getColor(R.color.orange));
            holder.showOrderStatus3.setText("订购开始");
        } else if ("1".equals(timeType)) {
            // 距离 结束
            holder.showOrderStatus1.setText("还有");
            holder.showOrderStatus.setText(timeDescribe);
            holder.showOrderStatus.setTextColor(context.getResources().getColor(R.color.red_light));

            holder.showBusNumber.setBackgroundColor(context.getResources()
                    .getColor(R.color.orange));
            holder.showOrderStatus3.setText("订购结束");
        } else if ("-1".equals(timeType)) {// 已于
            holder.showOrderStatus1.setText("已于");

            // Slashes become dashes, so "a/b/c" shows as "a-b-c".
            endTimeString = endTimeString.replace("/", "-");
            holder.showOrderStatus.setText(endTimeString);
            holder.showOrderStatus.setTextColor(context.getResources()
                    .getColor(R.color.gray));
            // These three colors overwrite whatever the isOrder/ispay branch chose above, because
            // this block runs after it, so an ended row is gray whatever its order state.
            holder.showAllTime.setTextColor(context.getResources().getColor(R.color.gray));
            holder.showDistance.setTextColor(context.getResources().getColor(R.color.gray));
            holder.showOrderNumber.setTextColor(context.getResources()
                    .getColor(R.color.gray));
            holder.showBusNumber.setBackgroundColor(context.getResources()
                    .getColor(R.color.gray));
            holder.showOrderStatus3.setText("订购结束");
        }

        return convertView;
    }

    /**
     * Copies the given rows into the adapter's own list instead of keeping the caller's list, then
     * redraws. A null mList makes addAll throw.
     */
    public void setList(ArrayList<BusBuyBean> mList) {
        if (!orderInfoBeans.isEmpty() || orderInfoBeans.size() > 0) {
            orderInfoBeans.clear();
        }
        orderInfoBeans.addAll(mList);
        notifyDataSetChanged();
    }



}
