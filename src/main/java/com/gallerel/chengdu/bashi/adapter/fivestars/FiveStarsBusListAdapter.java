/*
 * Ranks five-star bus lines in a list. Each row from the inherited mDatas shows its rank, line
 * number, stations, comment count and score, and tapping the join area opens LineEvaluateActivity
 * with that line's details. The score is read from a string and snapped to a half star before it
 * drives the RatingBar and the starNum extra.
 */
package com.gallerel.chengdu.bashi.adapter.fivestars;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class FiveStarsBusListAdapter extends XBaseAdapter<StarBusListResponse.StarBus> {

	public FiveStarsBusListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fivestars_bus_list_item, null);
			holder.busNo = (TextView) convertView.findViewById(R.id.fivestars_list_bus_no);
			holder.commentTimes = (TextView) convertView.findViewById(R.id.fivestars_list_comment_times);
			holder.fromStation = (TextView) convertView.findViewById(R.id.fivestars_list_from_station);
			holder.grade = (TextView) convertView.findViewById(R.id.fivestars_list_grade);
			holder.joinLayout = (LinearLayout) convertView.findViewById(R.id.fivestars_list_join_layout);
			holder.listNo = (TextView) convertView.findViewById(R.id.fivestars_list_no);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.fivestars_list_ratingbar);
			holder.tostation = (TextView) convertView.findViewById(R.id.fivestars_list_to_station);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The top three rank numbers get red, yellow and green, and all later rows get gray. A
		// colour is set for every position because rows are recycled.
		switch (position) {
		case 0:
			holder.listNo.setTextColor(Color.parseColor("#e85b5a"));//第一位红色
			break;
		case 1:
			holder.listNo.setTextColor(Color.parseColor("#ffc000"));//第二位黄色
			break;
		case 2:
			holder.listNo.setTextColor(Color.parseColor("#13a300"));//第三位绿色
			break;
		default:
			holder.listNo.setTextColor(Color.parseColor("#797979"));//其余灰色
			break;
			
		}
		
		
		final StarBusListResponse.StarBus starBus = mDatas.get(position);
		// Rank is the zero-based position plus one, so position 0 shows "1".
		holder.listNo.setText(position+1+"");
		holder.busNo.setText(starBus.getBusNumber());

		holder.commentTimes.setText(starBus.getNumber() + "次评价");

		holder.fromStation.setText(starBus.getBeginStation());

		holder.grade.setText(starBus.getScore());

		// The score arrives as text; a string that is not a number makes Float.parseFloat throw
		// NumberFormatException and the bind fails.
		float score = Float.parseFloat(starBus.getScore());
		// Any score strictly between two integers from 0 to 5 becomes that interval's half mark:
		// 3.7 and 3.2 both give 3.5. Whole numbers such as 4, and values at or below 0 or at or
		// above 5, pass through unchanged.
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
		
		// starNum is the snapped score as text, e.g. "3.5" or "4.0", not the raw grade, which is
		// sent separately.
		final String starNum=score+"";

		// A new listener replaces the old one on every bind. It captures this row's final starBus
		// and starNum, so a recycled row always opens its current item.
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

	class ViewHolder {
		TextView busNo;// 公交线路号
		TextView fromStation;// 始发站
		RatingBar ratingBar;
		TextView grade;
		TextView commentTimes;
		TextView tostation;
		LinearLayout joinLayout;
		TextView listNo;
	}

}
