/*
 * Lists the upcoming buses of a line, one row per bean, in the order given. The first row reads
 * "最近1辆" in colour text_station_dis, and later rows read "第N辆车" in text_graylight. Each row shows
 * the bus number and a last-bus badge when getLastBus() is 1. It then shows either the stops
 * remaining and the distance, or a refresh prompt when getNumber() is -1. setDatas replaces the
 * contents and notifies the view. Because rows are recycled through ViewHolder, each bind sets
 * every visibility and restores the count's text size.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.MoreBusInfoResponse.MoreBusBean;

import java.util.ArrayList;

public class MoreBusInfoListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Created in the constructor; no method assigns it again, only clears and refills it.
     */
    private ArrayList<MoreBusBean> list;

    public MoreBusInfoListViewAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        list = new ArrayList<MoreBusBean>();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        // Returns the bean itself; a position outside the list throws.
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.more_bus_main_item, null);
            holder.nearestBusTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_nearestBusTv);
            holder.stationNumberTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_stationNumberTv);
            // getTextSize gives pixels, captured before any change so each bind can undo the size
            // 26 set for arrived buses.
            holder.stationNumberTextSize = holder.stationNumberTv.getTextSize();
            holder.distanceTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_distanceTv);
            holder.busNumberTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_busNumberTv);
            holder.stationTv = (TextView) convertView.findViewById(R.id.more_bus_main_item_stationTv);
            holder.lastBusLayout = (LinearLayout) convertView.findViewById(R.id.more_bus_main_item_lastBusLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position+1 gives the human count: position 0 reads "最近1辆", and position 2 reads "第3辆车".
        if (position == 0) {
            holder.nearestBusTv.setText("最近" + (position+1) + "辆");
        } else {
            holder.nearestBusTv.setText("第"+(position+1)+"辆车");
        }
        if (list.get(position).getLastBus() == 1) {
            holder.lastBusLayout.setVisibility(View.VISIBLE);
        } else {
            holder.lastBusLayout.setVisibility(View.INVISIBLE);
        }
        holder.busNumberTv.setText(list.get(position).getBusno());
        holder.stationNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.stationNumberTextSize);
        // -1 means no live data. The count view carries the prompt while the stations label and
        // distance become INVISIBLE, so they keep their layout space.
        if(list.get(position).getNumber()==-1){
        	holder.stationNumberTv.setVisibility(View.VISIBLE);
        	holder.stationTv.setVisibility(View.INVISIBLE);
        	holder.distanceTv.setVisibility(View.INVISIBLE);
        	holder.stationNumberTv.setText("未获取到实时数据，请刷新");
        }else{
            holder.stationNumberTv.setVisibility(View.VISIBLE);
            holder.stationTv.setVisibility(View.VISIBLE);
            int num = list.get(position).getNumber();
            // Zero or below (other than -1) shows "到站" at size 26 and removes the stations label.
            // Every row first gets the layout's size back, so a reused view does not keep it.
            if(num > 0){
            	holder.stationNumberTv.setText(num + "");
            	holder.stationTv.setVisibility(View.VISIBLE);
            }else{
            	holder.stationNumberTv.setText("到站");
            	// The one-argument setTextSize is in sp, while the restore above uses the pixel
            	// value in px units.
            	holder.stationNumberTv.setTextSize(26);
            	holder.stationTv.setVisibility(View.GONE);
            }
            String dist = list.get(position).getDis();
            // Putting the literal first keeps a null dist from throwing. Only the exact string "0"
            // hides the distance, though "约0" is still set as its text.
            if("0".equals(dist)){
                holder.distanceTv.setVisibility(View.INVISIBLE);
            }else{
                holder.distanceTv.setVisibility(View.VISIBLE);
            }
            holder.distanceTv.setText("约" + dist);
        }
        if (position == 0) {
            // Colour is set on every bind, so a recycled first row does not keep the grey of a
            // later position.
            holder.nearestBusTv.setTextColor(context.getResources().getColor(R.color.text_station_dis));
        } else {
            holder.nearestBusTv.setTextColor(context.getResources().getColor(R.color.text_graylight));
        }
        return convertView;
    }

    public void setDatas(ArrayList<MoreBusBean> mBeans){
        // The list is cleared only when it has items; a null mBeans throws at addAll.
        if(!list.isEmpty() && list.size() > 0){
            list.clear();
        }
        list.addAll(mBeans);
        this.notifyDataSetChanged();
    }
    
    class ViewHolder {
        TextView nearestBusTv, stationNumberTv, distanceTv, busNumberTv, stationTv;
        float stationNumberTextSize;
        LinearLayout lastBusLayout;   
    }
}
