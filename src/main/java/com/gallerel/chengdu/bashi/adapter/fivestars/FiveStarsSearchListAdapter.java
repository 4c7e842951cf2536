/*
 * Binds five-star bus search results into rows, like the ranking list but without rank numbers.
 * Each StarBus in the inherited mDatas gets its line, stations, comment count and a
 * half-star-snapped rating, and the join area opens LineEvaluateActivity. clearDatas empties the
 * results and setmCustomView prepares a search-specific no-data view.
 */
package com.gallerel.chengdu.bashi.adapter.fivestars;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.fivestars.LineEvaluateActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.bean.StarBusListResponse;

/**
 * @包含类描述：五星公交
 */

public class FiveStarsSearchListAdapter extends XBaseAdapter<StarBusListResponse.StarBus> {

	public FiveStarsSearchListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fivestars_search_list_item, null);
			holder.busNo = (TextView) convertView.findViewById(R.id.fivestars_search_bus_no);
			holder.commentTimes = (TextView) convertView.findViewById(R.id.fivestars_search_comment_times);
			holder.fromStation = (TextView) convertView.findViewById(R.id.fivestars_search_from_station);
			holder.grade = (TextView) convertView.findViewById(R.id.fivestars_search_grade);
			holder.joinLayout = (LinearLayout) convertView.findViewById(R.id.fivestars_search_join_layout);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.fivestars_search_ratingbar);
			holder.tostation = (TextView) convertView.findViewById(R.id.fivestars_search_to_station);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		
		// Items come from the inherited mDatas by position, so row order is data order.
		final StarBusListResponse.StarBus starBus = mDatas.get(position);
		holder.busNo.setText(starBus.getBusNumber());

		holder.commentTimes.setText(starBus.getNumber() + "次评价");

		holder.fromStation.setText(starBus.getBeginStation());

		holder.grade.setText(starBus.getScore());

		// A score string that is not a number makes Float.parseFloat throw NumberFormatException.
		float score = Float.parseFloat(starBus.getScore());
		// Values strictly inside an integer interval below 5 snap to its midpoint, e.g. 2.1
		// becomes 2.5; integers and values outside 0 to 5 are kept as they are.
		if (score > 0 && score < 1) {
			score = 0.5f;
		} else if (score > 1 && score < 2) {
			score = 1.5f;
		} else if (score > 2 && score < 3) {
			score = 2.5f;
		} else if (score > 3 && score < 4) {
			score = 3.5f;
		} else if (score > 4 && score < 5) {
			score = 4.5f;
		}

		holder.ratingBar.setRating(score);

		holder.tostation.setText(starBus.getEndStation());
		
		// Sent as the starNum extra, e.g. "2.5"; grade carries the unsnapped text.
		final String starNum=score+"";
		

		// Re-attached on every bind so the captured final values always match the row's current
		// item.
		holder.joinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//进入评分界面
				Intent intent=new Intent(context, LineEvaluateActivity.class);
				intent.putExtra("busNo",starBus.getBusNumber());
				intent.putExtra("commentTimes",starBus.getNumber());
				intent.putExtra("fromStation",starBus.getBeginStation());
				intent.putExtra("grade",starBus.getScore());
				intent.putExtra("starNum",starNum);
				intent.putExtra("tostation",starBus.getEndStation());
				intent.putExtra("id",starBus.getId());
				
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Only clears the list and does not notify, so the shown rows change after the next data-set
	 * notification.
	 */
	public void clearDatas(){
		if(mDatas != null && !mDatas.isEmpty()){
			mDatas.clear();
		}
	}

	/**
	 * Builds a fresh no-data view into the inherited mCustomView field, recoloured and carrying
	 * the search no-result text; calling it again replaces the previous view.
	 */
	public void setmCustomView() {
		mCustomView = mInflater.inflate(R.layout.tab_down_load_nodata_main, null);
		TextView tv = (TextView) mCustomView.findViewById(R.id.tab_down_load_main_showNoDataInfo);
		tv.setTextColor(context.getResources().getColor(R.color.text_search));
		tv.setText(context.getResources().getString(R.string.fivestars_serach_nodata));
	}


	class ViewHolder {
		TextView busNo;// 公交线路号
		TextView fromStation;// 始发站
		RatingBar ratingBar;
		TextView grade;
		TextView commentTimes;
		TextView tostation;
		LinearLayout joinLayout;
	}

}
