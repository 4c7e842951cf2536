/*
 * Lists the user's submitted suggestions using two row layouts. One is for travel requests, with
 * an optional reply block, and the other is for line suggestions, with start and end stations and
 * the chosen plan. getItemViewType maps each item's suggestion type to one of two view types, and
 * getViewTypeCount reports 2, so the list recycles a row only into the same layout. getView builds
 * or fetches the holder for that type and then binds that type's fields. Data arrives through
 * SetDatasNotify, which replaces the contents of the adapter-owned list and triggers a redraw.
 */
package com.gallerel.chengdu.bashi.adapter.newdistrict;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.MySuggestionTianFu;

import java.util.ArrayList;

public class TianFuNewDistrictMySuggestionAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private Context mContext;
	
	private ArrayList<MySuggestionTianFu.SuggestionTianFu> mySuggestionTianFus;
	
	//表头
		final int TYPE_TRAVEL_DEMAND = 0;// 出行诉求  
		/**
		 * View-type ids must lie in 0 to getViewTypeCount() - 1, which is why the two types are 0
		 * and 1.
		 */
		final int TYPE_LINE_SUGGESTION = 1;// 线路建议  
		
	public TianFuNewDistrictMySuggestionAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		mySuggestionTianFus = new ArrayList<MySuggestionTianFu.SuggestionTianFu>();
	}


	@Override
	public int getCount() {
		return mySuggestionTianFus.size();
	}

	@Override
	public Object getItem(int position) {
		return mySuggestionTianFus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Must equal the number of distinct values getItemViewType can return, or the list's recycling
	 * by type breaks.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only suggestion type 1 maps to a line suggestion. Every other value, including 0 and
		// unknown codes, falls back to the travel-demand layout.
		int p = mySuggestionTianFus.get(position).getSuggestionType();

		if(p == 1){
			return TYPE_LINE_SUGGESTION;
		}

		return TYPE_TRAVEL_DEMAND;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is read once and drives both the holder switch and the binding switch, so the
		// holder used for binding is always the one that was built or fetched.
		int type = getItemViewType(position);
		//出行诉求
	    ViewHolderTravelDemand holderTravelDemand = null;
	    //线路建议
	    ViewHolderLineSuggest holderLineSuggest = null;
		
	    // Only the holder matching the type gets assigned in this call; the other stays null and
	    // is not touched.
	    if (convertView == null) {
			switch (type) {
			case TYPE_TRAVEL_DEMAND:
				
				 holderTravelDemand = new ViewHolderTravelDemand();
				 convertView = inflater.inflate(R.layout.tianfu_new_district_my_suggestion_main_travel_demand_item, null);
				 holderTravelDemand.time = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_travel_demand_item_time);
				 holderTravelDemand.summitStatus = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_travel_demand_summitStatus);
				 holderTravelDemand.livePlaceTv = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_travel_demand_item_livePlaceTv);
				 holderTravelDemand.purposePlaceTv = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_travel_demand_purposePlaceTv);
				 holderTravelDemand.suggestionContent = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_travel_demand_suggestionContent);
				 holderTravelDemand.replayTime = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_travel_demand_replayTime);
				 holderTravelDemand.titleTextView = (TextView) convertView.findViewById(R.id.travel_remand_title_textview);
				 
				 holderTravelDemand.replayContent = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_travel_demand_replaycontent);
				 holderTravelDemand.replyLayout = (RelativeLayout) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_travel_demand_replyLayout);
				 holderTravelDemand.lineView = convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_travel_demand_lineView);
				 
				 convertView.setTag(holderTravelDemand);
				
				break;
			case TYPE_LINE_SUGGESTION:
				
				 holderLineSuggest = new ViewHolderLineSuggest();
				 convertView = inflater.inflate(R.layout.tianfu_new_district_my_suggestion_main_line_suggestion_item, null);
				 holderLineSuggest.time = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_line_suggestion_item_time);
				 holderLineSuggest.summitStatus = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_line_suggestion_item_summitStatus);
				 holderLineSuggest.lineName = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_line_suggestion_item_lineName);
				 holderLineSuggest.lineInfo = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_line_suggestion_item_lineInfo);
				 holderLineSuggest.supportResult = (TextView) convertView.findViewById(R.id.tianfu_new_district_my_suggestion_main_line_suggestion_item_supportResult);
				 holderLineSuggest.titleTextView = (TextView) convertView.findViewById(R.id.line_run_title_textview);
			
				 convertView.setTag(holderLineSuggest);
				
				break;
				
			default:
				break;
				}
			}else {
				// A recycled convertView always comes from a row of the same view type, because
				// the adapter reports its types to the list, so the tag cast matches the holder
				// class.
				switch (type) {
				case TYPE_TRAVEL_DEMAND:
					holderTravelDemand = (ViewHolderTravelDemand) convertView.getTag();
					break;
				case TYPE_LINE_SUGGESTION:
					holderLineSuggest = (ViewHolderLineSuggest) convertView.getTag();
					break;
				default:
					break;
				}
			}
		
		//设置数据
	      MySuggestionTianFu.SuggestionTianFu sf =mySuggestionTianFus.get(position);
		switch (type) {
		case TYPE_TRAVEL_DEMAND:
			holderTravelDemand.time.setText(sf.getSubmitTime());
			holderTravelDemand.titleTextView.setText(sf.getTypeDesc());
			holderTravelDemand.livePlaceTv.setText(sf.getHome());
			holderTravelDemand.purposePlaceTv.setText(sf.getTarget());
			
			// An empty or null suggestion shows "无" rather than a blank line.
			if(!TextUtils.isEmpty(sf.getSuggestion())){
				holderTravelDemand.suggestionContent.setText(sf.getSuggestion());
			}else{
				holderTravelDemand.suggestionContent.setText("无");
			}
			
			// The reply block, its text and the divider are shown only when a reply exists. They
			// are hidden explicitly otherwise, so a recycled row does not keep showing an earlier
			// item's reply.
			if(!TextUtils.isEmpty(sf.getReplay())){
				holderTravelDemand.replyLayout.setVisibility(View.VISIBLE);
				holderTravelDemand.replayContent.setVisibility(View.VISIBLE);
				holderTravelDemand.lineView.setVisibility(View.VISIBLE);
				holderTravelDemand.replayContent.setText(sf.getReplay());
				// StringBuilder.append turns the reply time into text, so a null time shows as
				// "null".
				holderTravelDemand.replayTime.setText(new StringBuilder().append(sf.getReplayTime()).toString());
			}else{
				holderTravelDemand.replyLayout.setVisibility(View.GONE);
				holderTravelDemand.replayContent.setVisibility(View.GONE);
				holderTravelDemand.lineView.setVisibility(View.GONE);			
			}
			break;
			
		case TYPE_LINE_SUGGESTION:
			holderLineSuggest.time.setText(sf.getSubmitTime());
			holderLineSuggest.lineName.setText(sf.getLineTitle());
			// Start and end stations are joined with a hyphen, for example "A-B"; a null station
			// shows as "null".
			holderLineSuggest.lineInfo.setText(new StringBuilder().append(sf.getStartStation()).append("-").append(sf.getEndStation()).toString());
			holderLineSuggest.supportResult.setText(new StringBuilder().append(sf.getPlanName()).toString());
			holderLineSuggest.titleTextView.setText(sf.getTypeDesc());
	
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Clears and then copies the given items, so the adapter keeps its own list object; a null
	 * list throws from addAll.
	 */
	public void SetDatasNotify(ArrayList<MySuggestionTianFu.SuggestionTianFu> list){
		mySuggestionTianFus.clear();
		mySuggestionTianFus.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Cached views of a travel-demand row, stored in the row's tag and cast back on reuse.
	 */
	class ViewHolderTravelDemand{
		
		 TextView time;
		 TextView titleTextView;
		 TextView summitStatus;
		 TextView livePlaceTv;
		 TextView purposePlaceTv;
		 TextView suggestionContent;
		 TextView replayTime;
		 TextView replayContent;
		 RelativeLayout replyLayout;
		 View lineView;
		
	}
	
/**
 * Cached views of a line-suggestion row, stored in the row's tag and cast back on reuse.
 */
class ViewHolderLineSuggest{
		
		TextView time;
		 TextView titleTextView;
		 TextView summitStatus;
		 TextView lineName;
		 TextView lineInfo;
		 TextView supportResult;
		 
	}

}
