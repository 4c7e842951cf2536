/*
 * Shows a growing list of audio comments in a ListView. addTopics appends entries and refreshes
 * the list. getView reuses a row only when it carries the ViewHolder that createView attaches as
 * its tag, then binds the nickname, content, time and avatar. Avatars load through the Universal
 * Image Loader singleton.
 */
package com.gallerel.chengdu.bashi.adapter.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.AudioCommentList;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.view.CircularImage;
import com.gallerel.chengdu.bashi.view.EllipsizeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AudioCommentListAdapter extends BaseAdapter {

    private Context mContext;

    ArrayList<AudioCommentList.AudioComment> mDataList;

    public AudioCommentListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A recycled row without a tag is rebuilt, because the holder is read from the tag below.
        if (convertView == null || convertView.getTag() == null) {
            convertView = createView();
        }

        viewHolder = (ViewHolder) convertView.getTag();

        AudioCommentList.AudioComment item = (AudioCommentList.AudioComment) getItem(position);
        // A null, empty or whitespace-only nickname falls back to a fixed label.
        if (item.getNickName() != null && item.getNickName().trim().length() > 0) {
            viewHolder.userNameTv.setText(item.getNickName());
        } else {
            viewHolder.userNameTv.setText("手机用户");
        }

        String content = StringUtils.stringSpace(item.getCommentContent());
        viewHolder.repyContentTv.setText(content);
        viewHolder.dateTv.setText(item.getCreateTime());
        // The default icon is set explicitly so that a recycled row does not keep the previous
        // comment's avatar.
        if (TextUtils.isEmpty(item.getAvatarImg())) {
            viewHolder.userHeaderImg.setImageResource(R.drawable.unlogin_icon);
        } else {
            ImageLoader.getInstance().displayImage(item.getAvatarImg(), viewHolder.userHeaderImg);
        }

        return convertView;
    }

    /**
     * A null list is ignored. Entries are always appended and never replace existing ones.
     */
    public void addTopics(ArrayList<AudioCommentList.AudioComment> list) {
        if (list != null) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    //创建view
    private View createView() {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.audio_view_reply_list_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.userNameTv = (EllipsizeTextView) convertView.findViewById(R.id.audio_user_name);
        viewHolder.repyContentTv = (EllipsizeTextView) convertView.findViewById(R.id.audio_reply_content);
        viewHolder.userHeaderImg = (CircularImage) convertView.findViewById(R.id.audio_user_header_img);
        viewHolder.dateTv = (TextView) convertView.findViewById(R.id.audio_reply_time_tv);
        // Lifting the line limit lets the full comment text show instead of a truncated one.
        viewHolder.repyContentTv.setMaxLines(Integer.MAX_VALUE);
        convertView.setTag(viewHolder);
        return convertView;
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the entries carry no stable key here.
        return position;
    }

    private class ViewHolder {
        public EllipsizeTextView userNameTv;
        public EllipsizeTextView repyContentTv;
        public TextView dateTv;
        public CircularImage userHeaderImg;
    }
}
