/*
 * Binds a list of transit route results to rows that show a mode icon, a title, a formatted travel
 * time and a walking distance, and opens the route plan screen when a row is tapped. The
 * constructor stores the routes, the start and end labels with their coordinates, and a
 * current-location fix parsed from strings. getView reads these fields for each row and copies
 * them into the launch intent. On tap, whichever endpoint label equals the "my location" string
 * resource takes the location fix in place of its own coordinates.
 */
package com.gallerel.chengdu.bashi.adapter.search;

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
import com.gallerel.chengdu.bashi.activity.search.RoutePlanActivity;
import com.gallerel.chengdu.bashi.bean.TransitRouteLineBean;
import com.gallerel.chengdu.bashi.bean.TransitStepBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class RouteResultAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TransitRouteLineBean> list;
	private LayoutInflater mInflater;
	private String startAddressStr;
	private String endAddressStr;
	
	private double startLatitude;
	private double startLontitude;
	private double endLatitude;
	private double endLontitude;
	
	/**
	 * These stay at 0.0 when the constructor receives an empty or null string, because
	 * TextUtils.isEmpty treats null as empty.
	 */
	private double locationLat;
	private double locationLon;
	private String locationAddress;
	private int flag;
	
	public RouteResultAdapter(Context mContext,
			ArrayList<TransitRouteLineBean> list, String startAddress, String endAddress,
			double startLatitude,double startLontitude,double endLatitude,double endLontitude,String locationLat,String locationLon,String locationAddress,int flag) {
		this.mContext = mContext;
		this.list = list;
		
		startAddressStr = startAddress;
		endAddressStr = endAddress;
		this.startLatitude = startLatitude;
		this.startLontitude = startLontitude;
		this.endLatitude = endLatitude;
		this.endLontitude = endLontitude;
		this.locationAddress = locationAddress;
		this.flag = flag;
		
		// A non-empty string that is not a number makes Double.parseDouble throw
		// NumberFormatException out of the constructor.
		if (!TextUtils.isEmpty(locationLat)) {
			this.locationLat = Double.parseDouble(locationLat);
		}
		
		if (!TextUtils.isEmpty(locationLon)) {
			this.locationLon = Double.parseDouble(locationLon);
		}
		
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a row of it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the route bean, so callers must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookups run only for a fresh row; a recycled row gets its holder back
		// from the tag set here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.bus_search_new_line_main_viewpager_item, null);
			holder.titleTv1 = (TextView) convertView
					.findViewById(R.id.bus_search_new_line_main_viewpager_item_titleTv1);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.bus_search_new_line_main_viewpager_item_timeTv);
			holder.distanceTv = (TextView) convertView
					.findViewById(R.id.bus_search_new_line_main_viewpager_item_distanceTv);
			holder.parentLayout = (RelativeLayout) convertView
					.findViewById(R.id.bus_search_new_line_main_viewpager_item_parent);
			holder.busImg = (ImageView) convertView
					.findViewById(R.id.bus_search_new_line_main_viewpager_item_busImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The subway icon is used only when no step of this route is a bus line.
		boolean isAllSubWay = isAllSubWay(position);
		if (isAllSubWay) {
			holder.busImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_result_subway));
		} else {
			holder.busImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.route_result_busline));
		}
		
		holder.titleTv1.setText(list.get(position).getTitle());
		int totleTime = list.get(position).getTime();
		String timeString = "";

		// Time is shown in hours and minutes: 125 gives "2小时5分钟", 120 gives "2小时", and 45 gives
		// "45分钟".
		if (totleTime >= 60) {
			if (totleTime % 60 > 0) {
				timeString = new StringBuilder(String.valueOf(totleTime / 60))
						.append("小时").append(totleTime % 60).append("分钟")
						.toString();
			} else {
				timeString = new StringBuilder(String.valueOf(totleTime / 60))
						.append("小时").toString();
			}

		} else {
			timeString = new StringBuilder(String.valueOf(totleTime))
					.append("分钟").toString();
		}

		int totalDistance = list.get(position).getWalkDistance();
		String distanceStr = "";

		// From 1000 up, the distance becomes kilometres with one decimal place: 2345 gives 2.345,
		// rounded to 2.3, shown as "2.3公里". An exact 3000 shows "3.0公里" because the float's string
		// form keeps the decimal. Below 1000, 999 shows "999米".
		if (totalDistance >= 1000) {
			int scale = 1;// 精度
			int roundingMode = 4;// 表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
			BigDecimal bd = new BigDecimal(totalDistance / 1000.0);
			bd = bd.setScale(scale, roundingMode);
			distanceStr = new StringBuilder(String.valueOf(bd.floatValue()))
					.append("公里").toString();

		} else {
			distanceStr = new StringBuilder(String.valueOf(totalDistance))
					.append("米").toString();
		}
		holder.timeTv.setText(timeString);
		holder.distanceTv.setText(distanceStr);
		
		// The listener is set again on every bind, so a recycled row opens the route at its
		// current position and not the one it was first built for.
		holder.parentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, RoutePlanActivity.class);
				mIntent.putExtra("routeLine", (Serializable) list.get(position));
				mIntent.putExtra("start", startAddressStr);
				mIntent.putExtra("end", endAddressStr);
				mIntent.putExtra("locationAddress", locationAddress);
				mIntent.putExtra("flag", flag);
				// Comparing against the "my location" string picks the parsed location fix over
				// the passed start coordinates.
				if (startAddressStr.equals(mContext.getResources().getString(R.string.bus_search_new_main_mylocation))) {
					mIntent.putExtra("startLatitude", locationLat);
					mIntent.putExtra("startLontitude", locationLon);
				} else {
					mIntent.putExtra("startLatitude", startLatitude);
					mIntent.putExtra("startLontitude", startLontitude);
				}
				
				if (endAddressStr.equals(mContext.getResources().getString(R.string.bus_search_new_main_mylocation))) {
					mIntent.putExtra("endLatitude", locationLat);
					mIntent.putExtra("endLontitude", locationLon);
				} else {
					mIntent.putExtra("endLatitude", endLatitude);
					mIntent.putExtra("endLontitude", endLontitude);
				}
				
				
				// Despite its key, this extra carries the route's line id, not the adapter
				// position.
				mIntent.putExtra("position", list.get(position).getLineId());
				mContext.startActivity(mIntent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Starts at true and clears it on any step whose type name is "BUSLINE"; the loop does not
	 * stop early, but the result is the same. An empty step list also returns true, which shows
	 * the subway icon.
	 */
	private boolean isAllSubWay(int tempPosition) {
		boolean isAllSubWay = true;
		ArrayList<TransitStepBean> transitStepBeans = list.get(tempPosition).getTransitStepBeans();
		if(transitStepBeans.size() > 0) {
			for(int i = 0; i < transitStepBeans.size(); i++) {
				if (transitStepBeans.get(i).getStepTypeName().equals("BUSLINE")) {
					isAllSubWay = false;
				}
			}
		} else {
			//无公交车路线
			return isAllSubWay;
		}
		return isAllSubWay;
	}

	/**
	 * Holds the child views found once at inflation, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView titleTv1;
		TextView titleTv2;
		TextView timeTv;
		ImageView titleImg;
		TextView distanceTv;
		RelativeLayout parentLayout;
		ImageView busImg;
	}
}
