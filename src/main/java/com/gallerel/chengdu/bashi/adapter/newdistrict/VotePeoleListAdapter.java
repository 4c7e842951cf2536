/*
 * Shows the people who voted, one row each with name, vote date, the DOC text, an optional
 * distance, a gender icon, an avatar and a chat button. It builds on the inherited XBaseAdapter
 * members context, mDatas, type, mOnClickListener, mCustomView and its notify methods, and rows
 * are built in getChildView. setDatas appends only voters not already present, while refreshDatas
 * replaces the whole list. setNoNet and setEmptyData show the full-list placeholder only while no
 * voters are loaded, and a toast otherwise.
 */
package com.gallerel.chengdu.bashi.adapter.newdistrict;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.personal.ChatActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.bean.VotePeopleResponse;
import com.gallerel.chengdu.bashi.utils.DistanceUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.CircularImage;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VotePeoleListAdapter extends XBaseAdapter {

	private ArrayList<VotePeopleResponse.VotePopleBean> votePeopleBeans;

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	private String uid;

	public VotePeoleListAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		// Aliases the inherited mDatas list, so every add or clear here changes the same list
		// object the superclass holds.
		votePeopleBeans = mDatas;
		imageLoader = ImageLoader.getInstance();
		// This value is compared with each voter's UID to hide the chat button on the user's own
		// row. If it is null, the equals call there throws.
		uid = StorageUtil.getToken(context);
	}
	
	public ArrayList<VotePeopleResponse.VotePopleBean> getVotePeopleBeans(){
		return votePeopleBeans;
	}
	
	@Override
	public int getCount() {
		// type 2: list has data; otherwise a single placeholder row
		return type == 2 ? votePeopleBeans.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return votePeopleBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// A fresh row is inflated and its views are looked up once; a recycled row brings its
		// holder back through the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.vote_people_list_item,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.vote_people_user_name);
			holder.sex = (ImageView) convertView
					.findViewById(R.id.vote_people_sex_imageview);
			holder.date = (TextView) convertView
					.findViewById(R.id.vote_people_date);
			holder.line = (TextView) convertView
					.findViewById(R.id.vote_people_vote_line);
			holder.chat = (LinearLayout) convertView
					.findViewById(R.id.vote_people_chat_layout);
			holder.distance = (TextView) convertView
					.findViewById(R.id.vote_people_distance);
			holder.photoView = (CircularImage) convertView
					.findViewById(R.id.vote_people_photoview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final VotePeopleResponse.VotePopleBean votePopleBean = votePeopleBeans
				.get(position);

		holder.name.setText(votePopleBean.getUName());
		holder.date.setText(votePopleBean.getVoteDate());
		holder.line.setText(votePopleBean.getDOC());
		// Distance is shown only when getOpen returns 1. The string is parsed with
		// Double.parseDouble, so a null or non-numeric distance throws there.
		if (votePopleBean.getOpen() == 1) {
			holder.distance.setVisibility(View.VISIBLE);
			DistanceUtils.transformDistanceStr(
					Double.parseDouble(votePopleBean.getDistance()), context,
					holder.distance);
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		// "0" shows the girl icon, "1" the boy icon, and any other value hides the icon. A null
		// gender throws on equals.
		String sex = votePopleBean.getGender();
		if (sex.equals("0")) {
			holder.sex.setVisibility(View.VISIBLE);
			holder.sex.setImageResource(R.drawable.girl);
		} else if (sex.equals("1")) {
			holder.sex.setVisibility(View.VISIBLE);
			holder.sex.setImageResource(R.drawable.boy);
		} else {
			holder.sex.setVisibility(View.GONE);
		}
		String avatarURL = votePopleBean.getLogo();
		// The placeholder is set first so a recycled row does not keep the previous voter's avatar
		// while the new one loads or when there is no URL.
		holder.photoView.setImageResource(R.drawable.unlogin_icon);
		if (!TextUtils.isEmpty(avatarURL)) {
			imageLoader.displayImage(avatarURL, holder.photoView);
		}
		// Listeners are reattached on every bind so the captured votePopleBean is the one for this
		// position, not the bean from the row's earlier use.
		holder.photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyAlertDialog.showAvatarDialog(context,
						votePopleBean.getUID(), votePopleBean.getLogo(),
						votePopleBean.getUName(), votePopleBean.getGender());

			}
		});
		// The chat button is INVISIBLE rather than GONE on the user's own row, so that row keeps
		// the same layout as the others.
		if (uid.equals(votePopleBean.getUID())) {
			holder.chat.setVisibility(View.INVISIBLE);
		} else {
			holder.chat.setVisibility(View.VISIBLE);
		}
		holder.chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("friendUserId", votePopleBean.getUID());
				intent.putExtra("friendName", votePopleBean.getUName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public void setmOnClickListener(MyOnClickListener mOnClickListener){
		this.mOnClickListener = mOnClickListener;
	}
	
	/**
	 * Appends only voters not already in the list, compared by the bean's equals, and checks
	 * against the list as it grows. A page that overlaps the previous one by two voters adds only
	 * the new ones, and equal voters repeated within one response are added once.
	 */
	public void setDatas(VotePeopleResponse votePeopleResponse){
		for (VotePeopleResponse.VotePopleBean bean : votePeopleResponse.getVoters()) {
			if(!votePeopleBeans.contains(bean)){
				votePeopleBeans.add(bean);
			}
		}
		notifySetDataChange();
	}
	
	/**
	 * Replaces all rows with this response's voters, with no duplicate check.
	 */
	public void refreshDatas(VotePeopleResponse votePeopleResponse){
		votePeopleBeans.clear();
		votePeopleBeans.addAll(votePeopleResponse.getVoters());
		notifySetDataChange();
	}
	
	/**
	 * With no voters loaded, the superclass shows its no-network state; otherwise the existing
	 * rows stay and only a toast reports it.
	 */
	@Override
	public void setNoNet() {
		if(votePeopleBeans.isEmpty()){
			notifyNoNet();
		}else{
			ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
		}
	}

	/**
	 * Same rule as setNoNet: the empty state is shown only for an empty list, and the no_more_data
	 * toast is shown once rows exist.
	 */
	@Override
	public void setEmptyData() {
		if(votePeopleBeans.isEmpty()){
			notifyEmptyData();
		}else{
			ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_more_data));
		}
	}
	
	/**
	 * Builds the placeholder into the inherited mCustomView, setting its message and text colour;
	 * it must be called before the superclass can show that view.
	 */
	public void setmCustomView() {
		mCustomView = mInflater.inflate(
				R.layout.tab_down_load_nodata_main, null);
		TextView tv = (TextView) mCustomView.findViewById(R.id.tab_down_load_main_showNoDataInfo);
		tv.setTextColor(context.getResources().getColor(R.color.text_detailsLine_time));
		tv.setText(context.getResources().getString(R.string.no_recommend_information));
	}

	class ViewHolder {
		TextView name;
		TextView date;
		TextView line;
		CircularImage photoView;
		ImageView sex;
		LinearLayout chat;
		TextView distance;
	}

}
