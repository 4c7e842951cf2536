/*
 * Adapts a list of opinion polls into list rows, each showing the poll's time span, title, status,
 * total vote count and a nested list of its options. Callers replace the whole data set through
 * setDatas, which refills the adapter's own list and asks for a redraw. getView reuses recycled
 * rows through a holder kept in the row's tag. Each holder owns one ChildAdapter, attached to the
 * nested list once, and the status switch refills it with the current poll's items and a flag that
 * differs between state 1 and state 2.
 */
package com.gallerel.chengdu.bashi.adapter.newdistrict;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.OpinionCollection;
import com.gallerel.chengdu.bashi.view.TfMyListView;

import java.util.ArrayList;

public class ISayYesAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Owned by the adapter and never replaced, so setDatas can clear and refill it; it starts
	 * empty, so getCount returns 0 until the first setDatas call.
	 */
	private ArrayList<OpinionCollection.Opinion> opinions;

	public ISayYesAdapter(Context context) {
		super();
		this.context = context;
		opinions = new ArrayList<OpinionCollection.Opinion>();
	}

	@Override
	public int getCount() {
		return opinions.size();
	}

	@Override
	public Object getItem(int position) {
		return opinions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row is inflated and looked up. A recycled row brings its holder back
		// through the tag, so the lookups and the ChildAdapter creation happen once per row view.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tf_vote_result_item_layout, null);
			
			viewHolder.progressbar = (TfMyListView) convertView.findViewById(R.id.tf_progress_listview);
			viewHolder.lineTime = (TextView) convertView.findViewById(R.id.vote_time_textview);
			viewHolder.lineTitle = (TextView) convertView.findViewById(R.id.vote_title_textview);
			viewHolder.lineState = (TextView) convertView.findViewById(R.id.vote_status_textview);
			viewHolder.ticketNum = (TextView) convertView.findViewById(R.id.vote_totalnum_textview);
			viewHolder.timeIcon = (ImageView) convertView.findViewById(R.id.vote_time_icon);
			viewHolder.stateParent = (LinearLayout) convertView.findViewById(R.id.vote_status_textview_parent);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.vote_running_arraw_imageview);
			// One nested adapter per row view; on reuse the same adapter is refilled in the switch
			// below rather than a new one being attached.
			viewHolder.childAdapter = new ChildAdapter(context);
			viewHolder.progressbar.setAdapter(viewHolder.childAdapter);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		OpinionCollection.Opinion op = (OpinionCollection.Opinion) getItem(position);
		
		// Begin and end times are joined with "至", so a begin of "a" and an end of "b" show as
		// "a至b".
		viewHolder.lineTime.setText(new StringBuilder().append(op.getBeginTime()).append("至").append(op.getEndTime()).toString());
		viewHolder.lineTitle.setText(op.getTitle());
		int voteState = op.getLineState();
		// Only states 1 and 2 change the status text, colours, icons and nested items. Any other
		// value leaves those views as they were last set on this row view.
		switch (voteState) {
		case 1:
			viewHolder.lineState.setText(context.getResources().getString(R.string.voting));
			viewHolder.stateParent.setBackgroundResource(R.drawable.shape_vote_state);
			viewHolder.lineState.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.timeIcon.setBackgroundResource(R.drawable.linelist_working_icon);
			
			// true is passed for state 1; state 2 below passes false for the same list.
			viewHolder.childAdapter.setDatas(op.getItemList(),true);
			viewHolder.arrow.setImageResource(R.drawable.voting_icon);
			
			break;
		case 2:
			viewHolder.lineState.setText(context.getResources().getString(R.string.has_end));
			viewHolder.stateParent.setBackgroundResource(R.drawable.shape_vote_state_white);
			viewHolder.lineState.setTextColor(context.getResources().getColor(R.color.text_graylight));
			viewHolder.timeIcon.setBackgroundResource(R.drawable.linelist_over_icon);
			
			viewHolder.childAdapter.setDatas(op.getItemList(),false);
			viewHolder.arrow.setImageResource(R.drawable.linestate_over_icon);
			
			break;
		}
		// The ticket_num string is followed directly by the total, with no separator added here.
		viewHolder.ticketNum.setText(new StringBuilder().append(context.getResources().getString(R.string.ticket_num)).append(op.getTotalVoteCount()).toString());
		return convertView;
	}
	
	/**
	 * Copies the given items into the adapter's own list, so later adds or removes on the caller's
	 * list don't change the rows until the next call. Passing null throws from addAll.
	 */
	public void setDatas(ArrayList<OpinionCollection.Opinion> opinion){
		opinions.clear();
		opinions.addAll(opinion);
		notifyDataSetChanged();
	}
	
	/**
	 * Cached child views of one row plus its nested adapter, stored in the row's tag.
	 */
	class ViewHolder{
		TfMyListView progressbar;
		TextView lineTime;
		TextView lineTitle;
		TextView lineState;
		TextView ticketNum;
		ImageView timeIcon;
		LinearLayout stateParent;
		ImageView arrow;
		ChildAdapter childAdapter;
	}

}
