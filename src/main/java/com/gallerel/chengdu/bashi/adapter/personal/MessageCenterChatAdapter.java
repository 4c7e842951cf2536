/*
 * Shows a swipeable list of chat-message summaries. setDatas replaces the adapter's own list, then
 * the swipe base class calls generateView to inflate a row and fillValues to bind it. Each row's
 * delete area asks the server to delete messages for that entry's UserID, and only on success
 * removes the entry locally and refreshes. Row taps go to the registered OnSwipeItemClick. Neither
 * tap nor delete does anything until setOnSwipeItemClick has supplied a listener.
 */
package com.gallerel.chengdu.bashi.adapter.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.MessageCenterResponse;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.CircularImage;
import com.gallerel.chengdu.bashi.view.swipe.BaseSwipeAdapter;
import com.gallerel.chengdu.bashi.view.swipe.SwipeLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MessageCenterChatAdapter extends BaseSwipeAdapter {

    /**
     * Owned by the adapter: setDatas copies the given entries into it rather than keeping the
     * caller's list, so later changes to that list are not seen until setDatas runs again.
     */
    ArrayList<MessageCenterResponse.MessageCenterBean> list;

    Context mContext;

    OnSwipeItemClick mOnSwipeItemClick;

    public MessageCenterChatAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<MessageCenterResponse.MessageCenterBean>();
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {

        // Every position uses the same id, which the swipe base class uses to find the SwipeLayout
        // inside each row.
        return R.id.message_center_chat_item_swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflated with a null parent, so the layout_ attributes on the row's root are not applied
        // against the list.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.message_center_chat_item, null);
        return v;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        final SwipeLayout swipeLayout = (SwipeLayout) convertView
                .findViewById(getSwipeLayoutResourceId(position));
        TextView userName = (TextView) convertView
                .findViewById(R.id.message_center_chat_item_userName);
        final TextView describe = (TextView) convertView
                .findViewById(R.id.message_center_chat_item_describe);
        TextView replyTime = (TextView) convertView
                .findViewById(R.id.message_center_chat_item_replyTime);
        final TextView replyNumber = (TextView) convertView
                .findViewById(R.id.message_center_chat_item_replyNumber);
        CircularImage headView = (CircularImage) convertView
                .findViewById(R.id.message_center_chat_item_headIcon);

        RelativeLayout deleteLayout = (RelativeLayout) convertView
                .findViewById(R.id.message_center_chat_item_deleteLayout);


        // Listeners are set again on every bind, replacing earlier ones, and capture the position
        // of this bind.
        deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnSwipeItemClick != null) {
                    // The list may have been emptied by setDatas or an earlier delete after this
                    // row was bound, so the click is dropped.
                    if (list.size() == 0)
                        return;
                    final MessageCenterResponse.MessageCenterBean mCenterBean = list
                            .get(position);
                    // The row closes as soon as the delete is requested, before the server
                    // answers, so it snaps back even if the delete later fails.
                    swipeLayout.close();
                    // The stored token is sent as the caller's id, and the entry's UserID picks
                    // which messages to delete.
                    String userId = StorageUtil.getToken(mContext);
                    PersonalApis.DeleteUserMessage(mContext, userId, mCenterBean.UserID, new RequestCallBack<String>() {


                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Removes by object rather than by position, so the right entry goes
                            // even if other deletes shifted the list while this request was in
                            // flight.
                            list.remove(mCenterBean);
                            notifyDataSetInvalidated();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On failure the list is left unchanged and the library's message
                            // string is shown as a toast.
                            ToastUtil.showToastMessage(mContext, s);

                        }
                    });
                }

            }
        });

        RelativeLayout itemViewLayout = (RelativeLayout) convertView
                .findViewById(R.id.message_center_chat_item_itemDataView);

        itemViewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnSwipeItemClick != null) {
                    if (list.size() == 0)
                        return;
                    final MessageCenterResponse.MessageCenterBean mCenterBean = list
                            .get(position);
                    mOnSwipeItemClick.onItemClick(mCenterBean);
                }

            }
        });


        // With no data the row has swipe turned off and no text is bound.
        if (list.size() == 0)
            swipeLayout.setSwipeEnabled(false);
        else {
            swipeLayout.setSwipeEnabled(true);
            final MessageCenterResponse.MessageCenterBean mCenterBean = list
                    .get(position);
            userName.setText(mCenterBean.UserName);
            describe.setText(mCenterBean.Content);
            replyTime.setText(mCenterBean.CreateTime);
            // A Count of 0 hides the badge with INVISIBLE, so it still keeps its space in the
            // layout; a Count of 3 shows "3".
            if (mCenterBean.Count == 0) {
                replyNumber.setVisibility(View.INVISIBLE);
            } else {
                replyNumber.setVisibility(View.VISIBLE);
                replyNumber.setText(String.valueOf(mCenterBean.Count));
            }
            // With no avatar URL, the placeholder icon is set as the head view's background
            // instead of loading an image.
            if (!StringUtils.isEmpty(mCenterBean.Avatar)) {
                ImageLoader.getInstance().displayImage(
                        mCenterBean.Avatar, headView);
            } else {
                headView.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.unlogin_icon));
            }

        }
    }

    public void setOnSwipeItemClick(OnSwipeItemClick mItemClick) {
        this.mOnSwipeItemClick = mItemClick;
    }


    public void setDatas(ArrayList<MessageCenterResponse.MessageCenterBean> messageList) {
        list.clear();
        list.addAll(messageList);
        notifyDataSetChanged();
    }

    /**
     * Callbacks for row taps and deletes; this adapter only ever calls onItemClick.
     */
    public interface OnSwipeItemClick {


        void onItemClick(MessageCenterResponse.MessageCenterBean messageBean);

        void onDelete(int position, MessageCenterResponse.MessageCenterBean messageBean);
    }


}
