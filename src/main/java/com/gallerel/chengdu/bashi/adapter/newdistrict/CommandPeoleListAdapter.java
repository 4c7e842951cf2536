/*
 * Lists users found by a recommendation query, showing name, gender icon, submit time, origin,
 * destination and avatar for each. The list is the base adapter's mDatas, so entries added here
 * are the ones the base class sees. setDatas appends a page and skips entries already present, and
 * refreshDatas replaces everything. On an empty list, the no-network and empty-data callbacks show
 * the base class's full-view states; otherwise they show a toast. Tapping an avatar opens a
 * profile dialog, and tapping the chat area opens ChatActivity for that user.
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
import com.gallerel.chengdu.bashi.bean.CommandPeopleResponse;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.CircularImage;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommandPeoleListAdapter extends XBaseAdapter {
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private ArrayList<CommandPeopleResponse.CommandPeopleBean> CommandPeopleBeans;

    private String uid;

    public CommandPeoleListAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        // Aliases the base class's list rather than copying it, so adding to or clearing
        // CommandPeopleBeans changes mDatas too.
        CommandPeopleBeans = mDatas;
        imageLoader = ImageLoader.getInstance();
        // The stored token is kept and compared with each row's user id to spot the current user's
        // own entry.
        uid = StorageUtil.getToken(context);
    }

    public ArrayList<CommandPeopleResponse.CommandPeopleBean> getCommandPeopleBeans() {
        return CommandPeopleBeans;
    }

    @Override
    public int getCount() {
        // Reports the real row count only when the base type is 2; for any other type it reports
        // exactly one row.
        return type == 2 ? CommandPeopleBeans.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return CommandPeopleBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row returns id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.command_people_list_item, null);

            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.command_people_user_name);
            viewHolder.sex = (ImageView) convertView
                    .findViewById(R.id.command_people_sex_imageview);
            viewHolder.date = (TextView) convertView.findViewById(R.id.command_people_date);
            viewHolder.chat = (LinearLayout) convertView.findViewById(R.id.command_people_chat_layout);
            viewHolder.startPlace = (TextView) convertView.findViewById(R.id.command_people_start_place);
            viewHolder.destination = (TextView) convertView.findViewById(R.id.command_people_destination);
            viewHolder.photoView = (CircularImage) convertView
                    .findViewById(R.id.command_people_photoview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CommandPeopleResponse.CommandPeopleBean commandPeopleBean = CommandPeopleBeans.get(position);
        viewHolder.name.setText(commandPeopleBean.getNickName());
        String sex = commandPeopleBean.getSex();
        // "0" shows the girl icon, "1" the boy icon, and any other value hides the icon; a null
        // sex throws NullPointerException.
        if (sex.equals("0")) {
            viewHolder.sex.setVisibility(View.VISIBLE);
            viewHolder.sex.setImageResource(R.drawable.girl);
        } else if (sex.equals("1")) {
            viewHolder.sex.setVisibility(View.VISIBLE);
            viewHolder.sex.setImageResource(R.drawable.boy);
        } else {
            viewHolder.sex.setVisibility(View.GONE);
        }
        viewHolder.date.setText(commandPeopleBean.getSubmitTime());
        viewHolder.startPlace.setText(commandPeopleBean.getOriginName());
        viewHolder.destination.setText(commandPeopleBean.getDestinationName());

        String avatarURL = commandPeopleBean.getAvatarImg();
        // The placeholder is set before the async load, so a recycled row does not keep showing
        // the previous user's avatar while the new one loads or when the URL is empty.
        viewHolder.photoView.setImageResource(R.drawable.unlogin_icon);
        if (!TextUtils.isEmpty(avatarURL)) {
            imageLoader.displayImage(avatarURL, viewHolder.photoView);
        }
        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyAlertDialog.showAvatarDialog(context, commandPeopleBean.getUserID(),
                        commandPeopleBean.getAvatarImg(), commandPeopleBean.getNickName(), commandPeopleBean.getSex());
            }
        });

        // The chat entry is hidden for the current user's own row, using INVISIBLE so the row
        // layout does not shift.
        if (uid.equals(commandPeopleBean.getUserID())) {
            viewHolder.chat.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.chat.setVisibility(View.VISIBLE);
        }

        // The listener is attached even when the chat area is invisible; invisible views do not
        // receive taps, so no chat can start with oneself.
        viewHolder.chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("friendUserId", commandPeopleBean.getUserID());
                intent.putExtra("friendName", commandPeopleBean.getNickName());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public void setmOnClickListener(MyOnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * 加载更多数据
     *
     */
    public void setDatas(CommandPeopleResponse commandPeopleResponse) {
        // Appends only beans that contains() does not find, which relies on the bean's equals;
        // with n existing and m new entries this costs about n*m comparisons.
        for (CommandPeopleResponse.CommandPeopleBean bean : commandPeopleResponse.getListData()) {
            if (!CommandPeopleBeans.contains(bean)) {
                CommandPeopleBeans.add(bean);
            }
        }
        notifySetDataChange();
    }

    /**
     * 刷新数据时，调此接口
     *
     * @param commandPeopleResponse
     */
    public void refreshDatas(CommandPeopleResponse commandPeopleResponse) {
        // Replaces the whole list with the response's page, for use on pull-to-refresh.
        CommandPeopleBeans.clear();
        CommandPeopleBeans.addAll(commandPeopleResponse.getListData());
        notifySetDataChange();

    }

    @Override
    public void setNoNet() {
        // With nothing shown, the base class's full-view no-network state is used; if rows are
        // already listed, only a toast appears so they stay visible.
        if (CommandPeopleBeans.isEmpty()) {
            notifyNoNet();
        } else {
            ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
        }
    }

    @Override
    public void setEmptyData() {
        // An empty list shows the empty-data state; a non-empty list means paging found nothing
        // more, so a "no more data" toast is shown instead.
        if (CommandPeopleBeans.isEmpty()) {
            notifyEmptyData();
        } else {
            ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_more_data));
        }
    }

    public void setmCustomView() {
        // Builds the view the base class uses for the empty state, with the no-recommendation
        // message and a muted text colour.
        mCustomView = mInflater.inflate(R.layout.tab_down_load_nodata_main, null);
        TextView tv = (TextView) mCustomView.findViewById(R.id.tab_down_load_main_showNoDataInfo);
        tv.setTextColor(context.getResources().getColor(R.color.text_detailsLine_time));
        tv.setText(context.getResources().getString(R.string.no_recommend_information));

    }

    static class ViewHolder {
        TextView name;

        ImageView sex;

        TextView date;

        CircularImage photoView;

        LinearLayout chat;

        TextView startPlace;
        TextView destination;

    }
}
