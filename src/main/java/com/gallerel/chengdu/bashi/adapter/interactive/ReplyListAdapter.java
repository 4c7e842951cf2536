/*
 * Binds reply records to list rows: each row shows a nickname, the reply text, a relative time, an
 * avatar and a reply button. getView reuses a recycled row only if it still carries its ViewHolder
 * tag, and otherwise builds one with createView. Data comes in through clear and addTopics, which
 * change the list kept by the base class. A tap on a row's reply button passes that row's Reply
 * back to the hosting NewsReplyActivity.
 */
package com.gallerel.chengdu.bashi.adapter.interactive;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.interactive.NewsReplyActivity;
import com.gallerel.chengdu.bashi.bean.Reply;
import com.gallerel.chengdu.bashi.view.CircularImage;
import com.gallerel.chengdu.bashi.view.EllipsizeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述	回复列表数据适配器
 */
public class ReplyListAdapter extends ListAdapter<Reply> {
	private Context mContext;

	public ReplyListAdapter(Context context){
		this.mContext = context;
	}

	private class ViewHolder{
		public EllipsizeTextView userNameTv;
		public EllipsizeTextView repyContentTv;
		public EllipsizeTextView replyBtnTv;
		public CircularImage userHeaderImg;
		public TextView dateTv;
	}
	
	/**
	 * Supplies the base class with a new, empty ArrayList as the backing list for replies.
	 */
	@Override
	protected List<Reply> createList() {
		return new ArrayList<Reply>();
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		// A row without a tag has no ViewHolder to reuse, so a new row is inflated rather than
		// risk a null holder.
		if(conView == null || conView.getTag() == null){
			conView = createView();
		}
		ViewHolder holder = (ViewHolder) conView.getTag();

        final Reply item = (Reply) getItem(position);

        // A null, empty or whitespace-only nickname falls back to the fixed generic label, so the
        // name field is never left blank.
        if (!(item.getNicKName() == null || item.getNicKName().trim().length() <= 0)) {
            holder.userNameTv.setText(item.getNicKName());
        } else {
            holder.userNameTv.setText("手机用户");
        }
		holder.repyContentTv.setText(item.getReplyContent());
		holder.dateTv.setText(item.getTimeInterval());
        // An empty or null avatar URL shows the local placeholder icon, and a non-empty URL is
        // loaded asynchronously by ImageLoader.
        if (TextUtils.isEmpty(item.getAvatarImg())) {
            holder.userHeaderImg.setImageResource(R.drawable.unlogin_icon);
        } else {
            ImageLoader.getInstance().displayImage(item.getAvatarImg(), holder.userHeaderImg);
        }
        // The cast means the adapter must be built with a NewsReplyActivity as its context; any
        // other context throws ClassCastException when the button is tapped.
        holder.replyBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewsReplyActivity) mContext).replyBtnOnclick(item);
            }
        });

		return conView;
	}

    public void clear() {
        if(mDataList != null) {
            mDataList.clear();
        }
    }

    /**
     * Appends to the current list without notifying the view, so the caller must refresh the
     * adapter afterwards; datas must not be null.
     */
    public void addTopics(List<Reply> datas) {
        if(mDataList != null) {
            mDataList.addAll(datas);
        }
    }

	private View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_reply_list_item, null);
		ViewHolder holder = new ViewHolder();
        holder.userNameTv = (EllipsizeTextView) view.findViewById(R.id.user_name);
        holder.repyContentTv = (EllipsizeTextView) view.findViewById(R.id.reply_content);
        holder.replyBtnTv = (EllipsizeTextView) view.findViewById(R.id.reply_btn_tv);
        holder.userHeaderImg = (CircularImage) view.findViewById(R.id.user_header_img);
        holder.dateTv = (TextView) view.findViewById(R.id.reply_time_tv);
        // Removes any line limit so the full reply text is shown.
        holder.repyContentTv.setMaxLines(Integer.MAX_VALUE);
        view.setTag(holder);

		return view;
	}

}
