/*
 * Shows a flat list of comments, one row per entry, with avatar, nickname, content and time. The
 * rows come from a list the adapter owns and refills through setDatas.
 */
package com.gallerel.chengdu.bashi.adapter.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.CommentListResponse;
import com.gallerel.chengdu.bashi.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MediaCommentAdapter extends BaseAdapter {

    private ArrayList<CommentListResponse.CommentList> mCommentLists;
    private Context context;

    public MediaCommentAdapter(Context context) {
        this.context = context;
        mCommentLists = new ArrayList<CommentListResponse.CommentList>();
    }

    class ViewHolder {
        CircularImage circleImageView;
        TextView username, commentTime, commentContent;
        ImageView levelView;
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
        // Ids are plain positions in the current list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in the holder, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, null);
            holder = new ViewHolder();
            holder.circleImageView = (CircularImage) convertView.findViewById(R.id.comment_item_user_headview);
            holder.username = (TextView) convertView.findViewById(R.id.comment_item_user_nameview);
            holder.commentTime = (TextView) convertView.findViewById(R.id.comment_item_comment_timeview);
            holder.commentContent = (TextView) convertView.findViewById(R.id.comment_item_comment_content_view);
            holder.levelView = (ImageView) convertView.findViewById(R.id.comment_item_user_levelview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentListResponse.CommentList commentList = (CommentListResponse.CommentList) getItem(position);
        // An empty or null avatar URL shows the bundled placeholder. The image is set in both
        // branches, so a recycled row does not keep the previous avatar.
        if (TextUtils.isEmpty(commentList.getAvatarImg())) {
            holder.circleImageView.setImageResource(R.drawable.unlogin_icon);
        } else {
            ImageLoader.getInstance().displayImage(commentList.getAvatarImg(), holder.circleImageView);
        }
        holder.username.setText(commentList.getNickName());
        holder.commentContent.setText(commentList.getCommentContent());
        holder.commentTime.setText(commentList.getCommentTime());
        return convertView;
    }

    /**
     * Null is ignored with no refresh. Any other list, including an empty one, replaces the
     * content and refreshes.
     */
    public void setDatas(ArrayList<CommentListResponse.CommentList> commentLists) {
        if (commentLists != null) {
            mCommentLists.clear();
            mCommentLists.addAll(commentLists);
            notifyDataSetChanged();
        }
    }
}
