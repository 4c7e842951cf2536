/*
 * Shows vote results as labelled horizontal bars, one row per plan result, with each bar's width
 * set to the plan's vote count, read as a percentage of a width fixed at construction. The adapter
 * keeps the list passed to the constructor by reference and never replaces it, so getCount and
 * getView read the caller's list. Rows are recycled through a tag-stored holder, and the first
 * three positions get distinct bar colours.
 */
package com.gallerel.chengdu.bashi.adapter.newdistrict;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.VoteResult;
import com.gallerel.chengdu.bashi.utils.SystemUtil;

import java.util.ArrayList;

public class RinkingAdapter extends BaseAdapter {
	
	private Context context;
	private int mProgressWidth = 0;
	private LinearLayout.LayoutParams mParentLayoutParams;
	
	private ArrayList<VoteResult.PlanResult> mVoteResults;
	
	public RinkingAdapter(Context context,ArrayList<VoteResult.PlanResult> planResults){
		this.context = context;
		
		// Bar width budget is computed once: the screen width minus 140dp of room for the label
		// and value. For example, a 1080px screen where 140dp converts to 420px gives 660px.
		mProgressWidth = SystemUtil.computerScreenWidth(context) - (int)SystemUtil.dp2px(context, 140);
		// Shared by every row's bar container; the width and the height of 15 are raw pixels, as
		// LayoutParams takes them.
		mParentLayoutParams = new LinearLayout.LayoutParams(mProgressWidth, 15);
		mVoteResults = planResults;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mVoteResults == null ? 0 : mVoteResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mVoteResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder viewHolder;
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.colletion_result_item_layout, null);
			
			viewHolder.title = (TextView) convertView.findViewById(R.id.collection_result_name_view);
			viewHolder.value = (TextView) convertView.findViewById(R.id.collection_result_percent_view);
			viewHolder.progress = convertView.findViewById(R.id.collection_result_progressbar_view);
			viewHolder.progressParent = convertView.findViewById(R.id.collection_result_progressbar_parent);
			
			convertView.setTag(viewHolder);
		}else{
			 viewHolder = (ViewHolder) convertView.getTag();
		}
		
		VoteResult.PlanResult pr = (VoteResult.PlanResult) getItem(position);
		
		viewHolder.progressParent.setLayoutParams(mParentLayoutParams);
		// The vote count is read as a percent. With mProgressWidth 660 and a count of 25, the bar
		// is (int)(660 * 0.25) = 165px wide. Counts above 100 give a bar wider than its container.
		viewHolder.progress.setLayoutParams(new LinearLayout.LayoutParams( (int)((double)mProgressWidth * (pr.getVoteCount()/100d)), 15));

		viewHolder.title.setText(new StringBuilder().append(pr.getItemName()).append(":").toString());
		viewHolder.value.setText(new StringBuilder().append(pr.getVoteCount()).append("%").toString());
		// Positions 0, 1 and 2 get the orange, blue and green progress drawables. Later positions
		// keep whatever background the row view already had.
		switch (position) {
		case 0:
			viewHolder.progress.setBackgroundResource(R.drawable.shape_progress_org);
			break;
		case 1:
			viewHolder.progress.setBackgroundResource(R.drawable.shape_progress_blue);
			break;
		case 2:
			viewHolder.progress.setBackgroundResource(R.drawable.shape_progress_green);
			break;
		}
		return convertView;
	}
	
	class ViewHolder{
		
		TextView title;
		TextView value;
		View progressParent;
		View progress;
	}

}
