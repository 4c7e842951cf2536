/*
 * Chat screen with one friend, whose id and name come from the "friendUserId" and "friendName"
 * intent extras. onCreate wires the views and the adapter, reads the current user from DbManager,
 * then getMessageList fetches the conversation. Only a successful load builds the settings popup
 * and enables its button, so report and shield are unreachable until then. Server replies are
 * parsed with fastjson, and status 101 counts as success. The shield state lives in
 * mShieldTextView's tag (1 when shielded) and is flipped after each successful toggle.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.personal.ChatAdapter;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.ChatMessageBody;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.DialogUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.CustomEditText;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private CustomEditText mContentEditText;
    private ImageButton mSettingsButton;
    private TextView mSendButton;
    private XListView mListView;
    private ChatAdapter mChatAdapter;
    private PopupWindow mPopupWindow;
    private TextView mShieldTextView;
    private String mFriendUserId;
    /**
     * One third of the screen width, used for both the popup width and its horizontal offset.
     */
    private int screenWidth;
    private UserBean mUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.chat_layout);
        mSettingsButton = (ImageButton) findViewById(R.id.chat_settings_imagebutton);
        // Kept disabled until initSettingsPopupMenu runs, because openPopup uses mPopupWindow,
        // which is null before that.
        mSettingsButton.setEnabled(false);
        mSettingsButton.setOnClickListener(this);
        findViewById(R.id.chat_back_imagebutton).setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.chat_content_listview);
        mContentEditText = (CustomEditText) findViewById(R.id.chat_content_edittext);
        mSendButton = (TextView) findViewById(R.id.chat_send_button);
        mSendButton.setOnClickListener(this);
        addEditLisener();
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mChatAdapter = new ChatAdapter(context);
        mListView.setAdapter(mChatAdapter);
        // The adapter reports a tap on a failed row with its position, which is passed through so
        // a successful resend updates that same row.
        mChatAdapter.setChatRepeatSendListener(new ChatAdapter.ChatRepeatSendListener() {
            @Override
            public void repeatSend(int position, ChatMessageBody.ChatContent cc) {
                repeatSendMessage(position, cc);
            }
        });
        // initData must run first because getMessageList sends mFriendUserId and the popup built
        // later needs screenWidth.
        initData();
        getMessageList();
    }

    private void initData() {
        mUserBean = DbManager.getInstance(context).queryUser();
        mFriendUserId = getIntent().getStringExtra("friendUserId");
        String friendName = getIntent().getStringExtra("friendName");
        TextView nickTextView = (TextView) findViewById(R.id.friend_nickname_textview);
        nickTextView.setText(friendName);
        // Stored as a third of the full width, for example 1080 px gives 360.
        screenWidth = SystemUtil.computerScreenWidth(context) / 3;
    }

    private void addEditLisener() {
        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String con = s.toString();
                // Empty text disables and greys the send button. Any other text, even spaces,
                // enables it with the red style.
                if (TextUtils.isEmpty(con)) {
                    mSendButton.setEnabled(false);
                    mSendButton.setBackgroundResource(R.drawable.shape_border_gray);
                    mSendButton.setTextColor(getResources().getColor(R.color.send_color));
                } else {
                    mSendButton.setEnabled(true);
                    mSendButton.setBackgroundResource(R.drawable.shape_solid_red);
                    mSendButton.setTextColor(getResources().getColor(R.color.white));
                    mSendButton.setText(getResources().getString(R.string.send));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_back_imagebutton:
                finish();
                break;
            case R.id.chat_settings_imagebutton:
                openPopup();
                break;
            case R.id.chat_send_button:
                // Position -1 and flag 0 mark a brand-new message rather than a resend.
                sendMessage2Friend(-1, 0, mContentEditText.getText().toString());
                break;
            // Report and shielding buttons live in the popup's content view, which registers this
            // activity as their listener in initSettingsPopupMenu.
            case R.id.chat_report_button:
                report();
                break;
            case R.id.chat_shielding_button:
                shielding();
                break;
        }
    }

    /**
     * Builds the popup from the shield status the server returned. A status of 1 means the friend
     * is already shielded, so the button offers cancel. Any other value offers shielding. The
     * status is also stored as the button's tag for shielding() to read.
     */
    private void initSettingsPopupMenu(int shieldStutas) {
        mSettingsButton.setEnabled(true);
        mPopupWindow = new PopupWindow(context);
        View contentView = View.inflate(context, R.layout.chat_setting_popup, null);
        contentView.findViewById(R.id.chat_report_button).setOnClickListener(this);
        mShieldTextView = (TextView) contentView.findViewById(R.id.chat_shielding_button);
        mShieldTextView.setOnClickListener(this);
        if (shieldStutas == 1) {
            mShieldTextView.setText(getResources().getString(R.string.shielding_cancel));
        } else {
            mShieldTextView.setText(getResources().getString(R.string.shielding));
        }
        mShieldTextView.setTag(shieldStutas);
        mPopupWindow.setContentView(contentView);
        // A background drawable is set so that touches outside the popup dismiss it.
        ColorDrawable cd = new ColorDrawable();
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setWidth(screenWidth);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * 打开popup对话框
     */
    private void openPopup() {
        // The x offset puts the popup's right edge at the button's centre. For example, with
        // screenWidth 360 and a 120 px button the offset is -300, so the popup spans from 300 px
        // left of the button to 60 px into it, and it sits 1 px below.
        mPopupWindow.showAsDropDown(mSettingsButton, -screenWidth + (mSettingsButton.getWidth() / 2), 1);
    }

    /**
     * 关闭popup对话框
     */
    private void closePopup() {
        // Dismisses only when showing, so calling this with the popup already closed does nothing.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void report() {
        closePopup();
        // The index of the chosen reason in R.array.report is sent as the report type.
        DialogUtil.spinner(context, true, getResources().getStringArray(R.array.report), new DialogUtil.selectLisener() {
            @Override
            public void select(int position) {
                PersonalApis.ReportFriend(context, StorageUtil.getToken(context), mFriendUserId, position, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse br = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        if (br != null) {
                            // Status 101 shows the success dialog, and other statuses show the
                            // server's own message. An unparsable reply (null) is ignored without
                            // feedback.
                            if (br.getStatus() == 101) {
                                MyAlertDialog.showReportSuccessDialog(context);
                            } else {
                                ToastUtil.showToastMessage(context, br.getResultdes());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
                    }
                });
            }
        });
    }

    private void shielding() {
        closePopup();
        // The tag holds the state before the request. The same value is sent to the server, which
        // treats it as the toggle to perform.
        final int shieldStatus = (int) mShieldTextView.getTag();
        PersonalApis.shieldOrCancelFriend(context, StorageUtil.getToken(context), mFriendUserId, shieldStatus, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse br = JSON.parseObject(responseInfo.result, BaseResponse.class);
                if (br != null) {
                    if (br.getStatus() == 101) {
                        // On success the label and tag flip to the opposite state, so the next tap
                        // performs the reverse action.
                        if (shieldStatus == 1) {
                            ToastUtil.showToastMessage(context, "已取消屏蔽");
                            mShieldTextView.setText(getResources().getString(R.string.shielding));
                            mShieldTextView.setTag(0);
                        } else {
                            ToastUtil.showToastMessage(context, "已屏蔽对方");
                            mShieldTextView.setText(getResources().getString(R.string.shielding_cancel));
                            mShieldTextView.setTag(1);
                        }
                    } else {
                        ToastUtil.showToastMessage(context, br.getResultdes());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
            }
        });
    }

    /**
     * Asks for confirmation, then resends the stored text with flag 1 so the adapter updates the
     * row at position instead of appending a new one.
     */
    private void repeatSendMessage(final int position, final ChatMessageBody.ChatContent cc) {
        MyAlertDialog.tFShowDialog(context, false, "确定", getResources().getString(R.string.send_again), getResources().getString(R.string.notice_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cc != null) {
                    sendMessage2Friend(position, 1, cc.getMsginfo());
                }
            }
        });
    }

    /**
     * An empty body does nothing. The input is cleared before the request, so a new message that
     * fails survives only as a failed row (flag 1) that can be resent.
     */
    private void sendMessage2Friend(final int position, final int isRepeatSend, final String msgBody) {
        if (!TextUtils.isEmpty(msgBody)) {
            mContentEditText.setText("");
            PersonalApis.sendMessageToFriend(context, StorageUtil.getToken(context), mFriendUserId, msgBody, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse br = JSON.parseObject(responseInfo.result, BaseResponse.class);
                    if (br != null) {
                        if (br.getStatus() == 101) {
                            // For a new message the row is appended only after the reply: flag 0
                            // on success, flag 1 on server rejection or network failure. A resend
                            // only changes its row on success.
                            if (isRepeatSend == 0) {
                                sendMsgNotifyListViewChangeData(msgBody, 0);
                            } else {
                                mChatAdapter.repeatSendSuccess(position);
                            }
                        } else {
                            ToastUtil.showToastMessage(context, br.getResultdes());
                            if (isRepeatSend == 0) {
                                sendMsgNotifyListViewChangeData(msgBody, 1);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (isRepeatSend == 0) {
                        sendMsgNotifyListViewChangeData(msgBody, 1);
                    }
                    ToastUtil.showToastMessage(ChatActivity.this, getResources().getString(R.string.no_net));
                }
            });
        }
    }

    /**
     * Builds an outgoing row locally instead of reloading the conversation. repeatInt 1 marks it
     * as failed for the adapter's resend handling. When no user is stored, the avatar and nickname
     * are left unset.
     */
    private void sendMsgNotifyListViewChangeData(String msgBody, int repeatInt) {
        ChatMessageBody.ChatContent cc = new ChatMessageBody.ChatContent();
        cc.setRepeatSend(repeatInt);
        if (mUserBean != null) {
            cc.setFromAvatarImg(mUserBean.getAvatarImg());
            cc.setFromNickName(mUserBean.getNicKName());
        }
        cc.setUidFrom(StorageUtil.getToken(context));
        cc.setItemType(2);
        cc.setMsginfo(msgBody);
        mChatAdapter.addItemContent(cc);
        // Scrolls to the newest row, which addItemContent has just appended.
        mListView.setSelection(mChatAdapter.getCount() - 1);
    }

    private void getMessageList() {
        PersonalApis.getMessageList(context, StorageUtil.getToken(context), mFriendUserId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply that fails to parse yields null, which setMessageUI ignores.
                ChatMessageBody cmb = JSON.parseObject(responseInfo.result, ChatMessageBody.class);
                setMessageUI(cmb);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
            }
        });
    }

    private void setMessageUI(ChatMessageBody cmb) {
        // Any status other than 101 leaves the screen empty, and the settings button stays
        // disabled.
        if (cmb != null && cmb.getStatus() == 101) {
            initSettingsPopupMenu(cmb.getUserShield());
            ArrayList<ChatMessageBody.ChatContentParent> contentParents = cmb.getListData();
            ChatMessageBody.ChatUserStatus cus = cmb.getUserStatus();
            if (cus != null) {
                // User status 1, or any value other than 2, leaves input as it is. Status 2 locks
                // the input and send button, shows statusStrTime as the hint, and appends a row
                // that carries only statusStr as its time label, so the notice appears after the
                // last message.
                if (cus.getStatus() == 1) {
                } else if (cus.getStatus() == 2) {
                    mContentEditText.setEnabled(false);
                    mSendButton.setEnabled(false);
                    mContentEditText.setHint(cus.getStatusStrTime());
                    ChatMessageBody.ChatContentParent ccp = new ChatMessageBody.ChatContentParent();
                    ccp.setCreateTimeShow(cus.getStatusStr());
                    if (contentParents == null) {
                        contentParents = new ArrayList<>();
                    }
                    contentParents.add(ccp);
                }
            } else {
                // With no user status and no message list, the adapter is left untouched.
                if (contentParents == null) {
                    return;
                }
            }
            mChatAdapter.setDatas(contentParents);
            // Scrolls to the bottom so the newest message, or the status notice, is visible.
            mListView.setSelection(mChatAdapter.getCount() - 1);
        }
    }
}
