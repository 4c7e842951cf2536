/*
 * Turns a list of transit route plans into clickable rows, each with the plan title and a "total
 * time / walking distance" line in Chinese units. The constructor stores the start and end
 * addresses and coordinates, the current location and a flag, which are only used when a row is
 * tapped. On tap, the row's route bean and those values go to ChangeBusPlanActivity. Where the
 * start or end address equals the "my location" string resource, the parsed current-location
 * coordinates are sent in place of the stored ones.
 */
package com.gallerel.chengdu.bashi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.ChangeBusPlanActivity;
import com.gallerel.chengdu.bashi.bean.TransitRouteLineBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class BusSearchNewViewPagerListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<TransitRouteLineBean> list;
    /**
     * Both addresses are compared with the "my location" string resource on every tap, so neither
     * may be null when a row is clicked.
     */
    private String startAddressStr, endAddressStr;
    private double startLatitude;
    private double startLontitude;
    private double endLatitude;
    private double endLontitude;
    /**
     * Stay 0.0 when the lat or lon strings given to the constructor are null or empty.
     */
    private double locationLon;
    private double locationLat;
    private String locationAddress;
    /**
     * Handed to the next screen unchanged under the "flag" extra and never read here.
     */
    private int flag;

    public BusSearchNewViewPagerListViewAdapter(Context mContext, ArrayList<TransitRouteLineBean> list, String startAddressStr, String endAddressStr, double startLatitude, double startLontitude, double endLatitude, double endLontitude, String lat, String lon, String locationAddress, int flag) {
        this.mContext = mContext;
        this.list = list;
        this.startAddressStr = startAddressStr;
        this.endAddressStr = endAddressStr;
        this.startLatitude = startLatitude;
        this.startLontitude = startLontitude;
        this.endLatitude = endLatitude;
        this.endLontitude = endLontitude;
        this.locationAddress = locationAddress;
        this.flag = flag;
        // A non-empty value that is not numeric makes Double.parseDouble throw
        // NumberFormatException, so the constructor fails.
        if (!TextUtils.isEmpty(lat)) {
            this.locationLat = Double.parseDouble(lat);
        }
        if (!TextUtils.isEmpty(lon)) {
            this.locationLon = Double.parseDouble(lon);
        }
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, but getView and the click handler still index list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position rather than the route bean, so callers that need the bean
        // must index the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Views are recycled; only a fresh view is inflated and its child views looked up, and the
        // holder in its tag is reused afterwards.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.bus_search_new_line_main_viewpager_item, null);
            holder.titleTv1 = (TextView) view.findViewById(R.id.bus_search_new_line_main_viewpager_item_titleTv1);
            holder.timeAndDistanceTv = (TextView) view.findViewById(R.id.bus_search_new_line_main_viewpager_item_timeAndDistanceTv);
            holder.parentLayout = (RelativeLayout) view.findViewById(R.id.bus_search_new_line_main_viewpager_item_parent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //公交名称
        holder.titleTv1.setText(list.get(position).getTitle());
        //总时间
        String timeStr;
        // Minutes become hours and minutes: 125 gives "2小时5分钟", 120 gives "2小时" because the zero
        // remainder is dropped, and 45 gives "45分钟".
        int totleTime = list.get(position).getTime();
        if (totleTime >= 60) {
            if (totleTime % 60 > 0) {
                timeStr = totleTime / 60 + "小时" + totleTime % 60 + "分钟";
            } else {
                timeStr = totleTime / 60 + "小时";
            }
        } else {
            timeStr = totleTime + "分钟";
        }
        //步行距离
        String distanceStr;
        // From 1000 m up, metres are turned into kilometres rounded half-up to one decimal: 1234
        // gives 1.2 and 1000 gives "1.0公里". Below that the raw metres are shown, such as "850米".
        int totalDistance = list.get(position).getWalkDistance();
        if (totalDistance >= 1000) {
            BigDecimal bd = new BigDecimal((double) totalDistance / 1000.0);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            distanceStr = bd.floatValue() + "公里";
        } else {
            distanceStr = totalDistance + "米";
        }
        holder.timeAndDistanceTv.setText(timeStr + " / 步行" + distanceStr);

        // The listener is set on every bind so a recycled row opens the route for its current
        // position, which the anonymous class captures through the final parameter.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(mContext, ChangeBusPlanActivity.class);
                mIntent.putExtra("routeLine", (Serializable) list.get(position));
                mIntent.putExtra("start", startAddressStr);
                mIntent.putExtra("end", endAddressStr);
                mIntent.putExtra("locationAddress", locationAddress);
                mIntent.putExtra("flag", flag);
                // Choosing "my location" as the start sends the coordinates parsed in the
                // constructor, or 0.0 if none were given, in place of startLatitude and
                // startLontitude.
                if (startAddressStr.equals(mContext.getResources().getString(R.string.bus_search_new_main_mylocation))) {
                    mIntent.putExtra("startLatitude", locationLat);//起始位置纬度
                    mIntent.putExtra("startLontitude", locationLon);//起始位置经度
                } else {
                    mIntent.putExtra("startLatitude", startLatitude);//起始位置纬度
                    mIntent.putExtra("startLontitude", startLontitude);//起始位置经度
                }
                if (endAddressStr.equals(mContext.getResources().getString(R.string.bus_search_new_main_mylocation))) {
                    mIntent.putExtra("endLatitude", locationLat);//终点位置纬度
                    mIntent.putExtra("endLontitude", locationLon);//终点位置经度
                } else {
                    mIntent.putExtra("endLatitude", endLatitude);//终点位置纬度
                    mIntent.putExtra("endLontitude", endLontitude);//终点位置经度
                }
                // The "position" extra holds the route's line id, not the list index.
                mIntent.putExtra("position", list.get(position).getLineId());
                mContext.startActivity(mIntent);
            }
        });

        return view;
    }

    class ViewHolder {
        TextView titleTv1, timeAndDistanceTv, titleTv2;
        ImageView titleImg;
        RelativeLayout parentLayout;
    }
}
