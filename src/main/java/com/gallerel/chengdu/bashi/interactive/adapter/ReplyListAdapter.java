/*
 * Feeds a reply list. Each row shows the author's nickname (or a fixed placeholder when it is
 * blank), the reply text, a relative time and an avatar. Tapping a row's reply button hands that
 * reply to the hosting NewsReplyActivity. Rows are recycled through a tagged ViewHolder. clear and
 * addTopics change mDataList without notifying the list.
 */
package com.gallerel.chengdu.bashi.interactive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.interactive.R;
import com.gallerel.chengdu.bashi.interactive.model.Reply;
import com.gallerel.chengdu.bashi.interactive.ui.NewsReplyActivity;
import com.gallerel.chengdu.bashi.interactive.view.EllipsizeTextView;
import com.gallerel.chengdu.tool.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.IBitmapDownloader;

public class ReplyListAdapter extends ListAdapter<Reply>{

	private Context mContext;
	private IBitmapDownloader mDownLoader;
	
	public ReplyListAdapter(Context context,IBitmapDownloader downLoader)
	{
		mContext = context;
		mDownLoader = downLoader;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// Views without a ViewHolder tag are rebuilt rather than cast.
		if((convertView == null)||(convertView.getTag() == null)){
        	convertView = createView();
        }
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final Reply item = (Reply) getItem(position);
		
		// A null, empty or whitespace-only nickname falls back to the placeholder label.
		if(item.getNickName() != null && item.getNickName().trim().length()>0)
			holder.userNameTv.setText(item.getNickName());
		else
			holder.userNameTv.setText("手机用户");
		
		holder.repyContentTv.setText(item.getReplyContent());
		holder.dateTv.setText(item.getTimeInterval());
		// The avatar is fetched into the circular view, with ic_bnt_user_sel passed as the default
		// image.
		mDownLoader.downloadBitmap(item.getAvatarImg(), holder.userHeaderImg, R.drawable.ic_bnt_user_sel);
		// A new listener is set on every bind so a recycled row's button acts on its current
		// reply. The adapter's context must be a NewsReplyActivity, or the cast in the click
		// throws ClassCastException.
		holder.replyBtnTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((NewsReplyActivity)mContext).replyBtnOnclick(item);
			}
		});
		return convertView;
	}

	@Override
	protected List<Reply> createList() {
		return new ArrayList<Reply>();
	}
	
	/**
	 * Does not notify observers; the caller must call notifyDataSetChanged after this or after
	 * addTopics.
	 */
	public void clear() {
		if(mDataList != null)
			mDataList.clear();
	}
	
	public void addTopics(List<Reply> replies) {
		if(mDataList != null)
			mDataList.addAll(replies);
	}
	
	private View createView()
	{
		View view = View.inflate(mContext, R.layout.view_reply_list_item, null);
		ViewHolder holder  = new ViewHolder();
		holder.userNameTv = (EllipsizeTextView) view.findViewById(R.id.user_name);
		holder.repyContentTv = (EllipsizeTextView) view.findViewById(R.id.reply_content);
		holder.replyBtnTv = (EllipsizeTextView) view.findViewById(R.id.reply_btn_tv);
		holder.userHeaderImg = (CircleImageView) view.findViewById(R.id.user_header_img);
		holder.dateTv = (TextView) view.findViewById(R.id.reply_time_tv);
		view.setTag(holder);
		return view;
	}
	
	private class ViewHolder
	{
		public EllipsizeTextView userNameTv;
		public TextView dateTv;
		public EllipsizeTextView repyContentTv;
		public CircleImageView userHeaderImg;//头像
		public EllipsizeTextView replyBtnTv;//回复
	}

}
