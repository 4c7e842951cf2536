/*
 * Supplies the rows of a comment list from a private list of comment entries. setDatas replaces
 * that list as a whole. getView inflates a new row or reuses a recycled one, keeps the row's child
 * views in a ViewHolder stored as the row's tag, and then fills in the avatar, nickname, content
 * and time for the entry at that position. Avatars load through the shared ImageLoader instance.
 */
package com.gallerel.chengdu.bashi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.tool.enity.CommentListResponse;
import com.gallerel.chengdu.tool.enity.CommentListResponse.CommentList;
import com.gallerel.chengdu.tool.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MediaCommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentList> mCommentLists;

	public MediaCommentAdapter(Context context) {
		super();
		this.context = context;
		// Created once and never reassigned, so getCount and getItem never see a null list.
		this.mCommentLists = new ArrayList<CommentListResponse.CommentList>();
	}

	@Override
	public int getCount() {
		return mCommentLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A null convertView means no recycled row is available, so the child views are looked up
		// only this once per row and cached in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_item_layout, null);
			holder = new ViewHolder();
			
			// 头像
			holder.circleImageView = (CircleImageView) convertView
					.findViewById(R.id.comment_item_user_headview);
			// 用户名
			holder.username = (TextView) convertView
					.findViewById(R.id.comment_item_user_nameview);
			// 时间
			holder.commentTime = (TextView) convertView
					.findViewById(R.id.comment_item_comment_timeview);
			// 评论内容
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.comment_item_comment_content_view);
			// 用户等级图标
			holder.levelView = (ImageView) convertView
					.findViewById(R.id.comment_item_user_levelview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem does not check bounds, so a position outside the current list throws rather than
		// returning null.
		CommentList mCommentList = (CommentList) this.getItem(position);
		// 给头像 , 评论内容 , 还有评论时间等赋值.
		ImageLoader.getInstance().displayImage(mCommentList.getAvatarImg(),
				holder.circleImageView);
		holder.username.setText(mCommentList.getNickName());
		holder.commentContent.setText(mCommentList.getCommentContent());
		holder.commentTime.setText(mCommentList.getCommentTime());

		return convertView;
	}

	public void setDatas(ArrayList<CommentList> mCommentListsList) {

		// A null argument is ignored and the rows already shown stay. An empty list clears every
		// row. The entries are added to this adapter's own list, so later adds or removes on the
		// caller's list do not show until the next call.
		if(mCommentListsList != null){
			mCommentLists.clear();
			mCommentLists.addAll(mCommentListsList);
			notifyDataSetChanged();
		}

	}

	/**
	 * Holds the looked-up child views so a reused row skips findViewById.
	 */
	class ViewHolder {
		CircleImageView circleImageView;
		TextView username;
		ImageView levelView;
		TextView commentTime;
		TextView commentContent;
	}
}
