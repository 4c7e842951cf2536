/*
 * Shows a chat conversation as one list with three row kinds: time headers, received messages and
 * sent messages. setDatas flattens message groups into one list, putting a time row before each
 * group and tagging each message by its direction. addItemContent appends a single row. getView
 * picks the layout and view holder from the row's item type, reusing the holder kept in a recycled
 * view's tag. Tapping a sent row's failure icon reports that row to the ChatRepeatSendListener,
 * and repeatSendSuccess later clears the row's flag so the icon hides.
 */
package com.gallerel.chengdu.bashi.adapter.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.ChatMessageBody;
import com.gallerel.chengdu.bashi.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter{
	/**
	 * Flat row list in display order; time rows and message rows are both ChatContent and differ
	 * only by item type.
	 */
	private ArrayList<ChatMessageBody.ChatContent> mContents;
	private LayoutInflater inflater;
	/**
	 * The item types are also the view types, so they must stay between 0 and getViewTypeCount()
	 * minus one.
	 */
	public static final int ITEM_TIME = 0;
	public static final int ITEM_RECIEVE = 1;
	public static final int ITEM_SEND = 2;
	private ChatRepeatSendListener chatRepeatSendListener;//重新发起的事件监听器

	class ViewHolderTime {
		TextView textview;
	}

	class ViewHolderRecieve{
		CircularImage friendHead;
		TextView msgText;
	}

	class ViewHolderSend {
		CircularImage myHead;
		TextView textview;
		ImageView sendFailure;
	}

	public ChatAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContents=new ArrayList<ChatMessageBody.ChatContent>();
	}

	@Override
	public int getCount() {
		return mContents.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Each of the three known item types maps to itself; any other value yields -1.
		int type = mContents.get(position).getItemType();
		return type == ITEM_TIME ? ITEM_TIME : (type == ITEM_SEND ? ITEM_SEND
				: (type == ITEM_RECIEVE ? ITEM_RECIEVE : -1));
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return mContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		final int position = postion;
		final int type = getItemViewType(position);
		ViewHolderTime mHolder = null;
		ViewHolderRecieve mHolderRecieve = null;
		ViewHolderSend mHolderSend = null;
		// A new row inflates the layout for its type and stores a holder in the tag. A recycled
		// row is cast straight to that type's holder, because the list only recycles views within
		// the same view type.
		if (convertView == null) {
			switch (type) {
			case ITEM_RECIEVE:
				mHolderRecieve = new ViewHolderRecieve();
				convertView = inflater.inflate(R.layout.chat_item_friend_layout,
						null);
				mHolderRecieve.friendHead = (CircularImage) convertView
						.findViewById(R.id.friend_headimageview);
				mHolderRecieve.msgText = (TextView) convertView
						.findViewById(R.id.friend_meaasge_textview);
				mHolderRecieve.friendHead.setImageResource(R.drawable.default_header);
				convertView.setTag(mHolderRecieve);
				break;
			case ITEM_SEND:
				mHolderSend = new ViewHolderSend();
				convertView = inflater.inflate(R.layout.chat_item_my_layout,
						null);
				mHolderSend.myHead = (CircularImage) convertView
						.findViewById(R.id.chat_my_head);
				mHolderSend.textview = (TextView) convertView
						.findViewById(R.id.chat_content_textview);
				mHolderSend.sendFailure=(ImageView) convertView.findViewById(R.id.chat_send_failure);
				mHolderSend.myHead.setImageResource(R.drawable.default_header);
				convertView.setTag(mHolderSend);
				break;
			case ITEM_TIME:
				mHolder = new ViewHolderTime();
				convertView = inflater.inflate(R.layout.chat_time_layout,
						null);
				mHolder.textview = (TextView)convertView
						.findViewById(R.id.chat_msg_time);
				convertView.setTag(mHolder);
				break;
			}
		} else {
			switch (type) {
			case ITEM_RECIEVE:
				mHolderRecieve = (ViewHolderRecieve) convertView
						.getTag();
				break;
			case ITEM_SEND:
				mHolderSend = (ViewHolderSend) convertView.getTag();
				break;
			case ITEM_TIME:
				mHolder = (ViewHolderTime) convertView.getTag();
				break;
			}
		}
		final ChatMessageBody.ChatContent chat = (ChatMessageBody.ChatContent) getItem(position);
		switch (type) {
		case ITEM_RECIEVE:
			mHolderRecieve.msgText.setText(chat.getMsginfo());
			// An empty avatar URL resets the default image, since a recycled row would otherwise
			// keep the avatar of the message it showed before.
			if(TextUtils.isEmpty(chat.getToAvatarImg())){
				mHolderRecieve.friendHead.setImageResource(R.drawable.default_header);
			}else{
				ImageLoader.getInstance().displayImage(chat.getToAvatarImg(), mHolderRecieve.friendHead);
			}
			break;
		case ITEM_SEND:
			mHolderSend.textview.setText(chat.getMsginfo());
			if(TextUtils.isEmpty(chat.getFromAvatarImg())){
				mHolderSend.myHead.setImageResource(R.drawable.default_header);
			}else{
				ImageLoader.getInstance().displayImage(chat.getFromAvatarImg(), mHolderSend.myHead);
			}
			//根据是否发送成功控制发送图标
			mHolderSend.sendFailure.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (chatRepeatSendListener != null) {
						chatRepeatSendListener.repeatSend(postion, chat);
					}
				}
			});
			// Any non-zero repeat-send flag shows the failure icon; repeatSendSuccess sets the
			// flag back to 0.
			if(chat.getRepeatSend() == 0){
				mHolderSend.sendFailure.setVisibility(View.GONE);
			}
			else{
				mHolderSend.sendFailure.setVisibility(View.VISIBLE);
			}
			break;
		case ITEM_TIME:
			mHolder.textview.setText(chat.getMsginfo());
			break;
		}

		return convertView;
	}

	
	/**
	 * Appends rather than replaces, so a second call adds the rows again. For two groups, the
	 * first with two messages and the second with a null list, four rows are added: time, message,
	 * message, time.
	 */
	public void setDatas(ArrayList<ChatMessageBody.ChatContentParent> chatMessageBodies) {
		for (ChatMessageBody.ChatContentParent ccp : chatMessageBodies) {
			ChatMessageBody.ChatContent time = new ChatMessageBody.ChatContent();
			time.setItemType(ITEM_TIME);
			time.setMsginfo(ccp.getCreateTimeShow());
			mContents.add(time);// 增加时间item;
			if(ccp.getMsgList() != null) {
				for (ChatMessageBody.ChatContent cc : ccp
						.getMsgList()) {
					// Direction 1 marks a sent message and 2 a received one; any other direction
					// keeps the item type the message already had.
					if (cc.getDirection() == 1) {
						cc.setItemType(ITEM_SEND);
					} else if (cc.getDirection() == 2) {
						cc.setItemType(ITEM_RECIEVE);
					}
				}
				mContents.addAll(ccp.getMsgList());
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * The caller must set the item type before adding, because getView chooses the layout from it.
	 */
	public void addItemContent(ChatMessageBody.ChatContent chatContentBean){
		mContents.add(chatContentBean);
		notifyDataSetChanged();
	}

	public interface ChatRepeatSendListener {
		public void repeatSend(int position, ChatMessageBody.ChatContent chat);
	}

	/**
	 * 设置重新发送事件监听器
	 *
	 * @param chatRepeatSendListener
	 */
	public void setChatRepeatSendListener(ChatRepeatSendListener chatRepeatSendListener) {
		this.chatRepeatSendListener = chatRepeatSendListener;
	}

	/**
	 * 重新发送成功修改状态
	 *
	 * @param position
	 */
	public void repeatSendSuccess(int position) {
		// The position indexes the flat list, time rows included, which matches the position
		// passed to repeatSend.
		mContents.get(position).setRepeatSend(0);
		notifyDataSetChanged();
	}

}
