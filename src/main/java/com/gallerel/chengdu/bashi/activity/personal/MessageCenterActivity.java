package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.personal.MessageCenterChatAdapter;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.MessageCenterResponse;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 消息中心界面
 */
public class MessageCenterActivity extends BaseActivity implements
        View.OnClickListener
{
    private TextView titleView;
    
    private Context context;
    
    private XListView mListView;
    
    private LinearLayout searchLayout;
    
    /**
     * Taken from StorageUtil.getToken and replaced by "0" when nothing is stored.
     */
    String userId;
    
    View redPoint;
    
    /**
     * System message time from the latest response. It is saved when the system messages are
     * opened, so the red point stays hidden until a response brings a different time.
     */
    String sysMessageAddTime;
    
    MessageCenterResponse messageCenterResponse;
    
    ArrayList<MessageCenterResponse.MessageCenterBean> messageList;
    
    /**
     * 请求的页码
     */
    int pi = 1;
    
    /**
     * 每页显示的请求列表个数
     */
    int ps = 10;
    
    /**
     * 是否是加载更多
     */
    boolean isLoadMore = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // No data is loaded here. initData runs from onResume, so the list reloads every time the
        // screen comes back to the front.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_main);
        initView();
    }
    
    /**
     * self defined initialization method
     */
    private void initView()
    {
        context = this;
        findViewById(R.id.electron_header_right_imageview_rightLayout)
                .setVisibility(View.INVISIBLE);
        findViewById(R.id.electron_header_right_imageview_backLayout)
                .setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
        titleView.setText(getResources().getString(R.string.center_message));
        mListView = (XListView) findViewById(R.id.message_center_main_messageCenterListView);
        View headView = LinearLayout.inflate(context,
                R.layout.message_center_main_headview, null);
        // The header is added before the adapter is set in initData. Older ListView versions
        // reject addHeaderView after setAdapter.
        mListView.addHeaderView(headView);
        headView.findViewById(R.id.message_center_main_systemMessageLayout)
                .setOnClickListener(this);
        redPoint = headView
                .findViewById(R.id.message_center_main_systemMessageCiclePoint);
        // Hidden until a response reports an unseen system message time.
        redPoint.setVisibility(View.GONE);
    }
    
    /**
     * self defined init-data method
     */
    private void initData()
    {
        // Runs on every resume. It builds a fresh list, adapter and listeners, then requests data.
        messageList = new ArrayList<MessageCenterResponse.MessageCenterBean>();
        mCenterChatAdapter = new MessageCenterChatAdapter(MessageCenterActivity.this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.hideFooterView();
        mListView.setAdapter(mCenterChatAdapter);
        mCenterChatAdapter
                .setOnSwipeItemClick(new MessageCenterChatAdapter.OnSwipeItemClick()
                {

                    @Override
                    public void onItemClick(MessageCenterResponse.MessageCenterBean mBean)
                    {
                        Intent intent = new Intent(context,ChatActivity.class);
                        intent.putExtra("friendUserId", mBean.UserID);
                        intent.putExtra("friendName", mBean.UserName);
                        startActivity(intent);
                    }

                    @Override
                    public void onDelete(int position, MessageCenterResponse.MessageCenterBean mBean)
                    {

                    }
                });
        mListView.setXListViewListener(new XListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh restarts at page 1 and replaces the list instead of appending.
                pi = 1;
                isLoadMore = false;
                mListView.setPullRefreshEnable(true);
                getMessageCenterData();
            }
            
            @Override
            public void onLoadMore()
            {
                // Moves to the next page. The response is appended to messageList.
                pi++;
                isLoadMore = true;
                mListView.showFooterView();
                getMessageCenterData();
            }
        });
        userId = StorageUtil.getToken(MessageCenterActivity.this);
        if (StringUtils.isEmpty(userId))
        {
            // "0" is sent as the user id when no token is stored.
            userId = "0";
        }
        getMessageCenterData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        initData();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.electron_header_right_imageview_backLayout)
        {
            finish();
        }
        //跳转系统消息
        else if (v.getId() == R.id.message_center_main_systemMessageLayout)
        {
            Intent mIntent = new Intent(this, SystemMessageActivity.class);
            startActivity(mIntent);
            // Saving the current time marks system messages as read. The red point comes back only
            // when a later response carries a different time.
            StorageUtil.saveSystemMessageAddTime(context, sysMessageAddTime);
            redPoint.setVisibility(View.GONE);
        }
    }
    
    MessageCenterChatAdapter mCenterChatAdapter;
    
    private void getMessageCenterData()
    {
        PersonalApis.getMessageCenterList(context, userId, pi, ps, new RequestCallBack<String>()
                {
            
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        // Both spinners stop on any successful HTTP response, including a non-101
                        // status.
                        stopRefreshAndLoadMore();
                        if (responseInfo.statusCode == 200 && !TextUtils.isEmpty(responseInfo.result))
                        {
                            messageCenterResponse = JSON.parseObject(
                                    responseInfo.result,
                                    MessageCenterResponse.class);
                            // Only status 101 updates the list. Any other status shows the
                            // server's resultdes.
                            if (messageCenterResponse.getStatus() == 101)
                            {
                                if (!isLoadMore)
                                {
                                    messageList.clear();
                                }
                                else
                                {
                                    if (messageCenterResponse.getUsrMsgList() != null)
                                    {
                                        // An empty page, or a size that is not a multiple of ps,
                                        // is treated as the last page. With ps 10, 7 items stop
                                        // loading and 10 items allow another load.
                                        if (messageCenterResponse.getUsrMsgList().size() == 0
                                                || messageCenterResponse.getUsrMsgList().size() % ps != 0)
                                        {
                                            mListView.setPullLoadEnable(false);
                                        }
                                        else
                                        {
                                            mListView.setPullLoadEnable(true);
                                        }
                                    }
                                }
                                // A 101 response is expected to carry usrMsgList, even if it is
                                // empty, since addAll is given it directly.
                                messageList.addAll(messageCenterResponse.getUsrMsgList());
                                mCenterChatAdapter.setDatas(messageList);
                                if (!isLoadMore)
                                {
                                    // On the first page, fewer than 10 items (one ps) means there
                                    // is nothing more to load. Exactly 10 keeps the footer and
                                    // load-more enabled.
                                    if (messageList.size() < 10)
                                    {
                                        mListView.hideFooterView();
                                        mListView.setPullLoadEnable(false);
                                    }
                                    else
                                    {
                                        mListView.showFooterView();
                                        mListView.setPullLoadEnable(true);
                                    }
                                }
                                
                                // The stored time is compared with equals, so
                                // StorageUtil.getSystemMessageAddTime must return a non-null
                                // string.
                                String localSaveAddTime = StorageUtil.getSystemMessageAddTime(context);
                                sysMessageAddTime = messageCenterResponse.getSysMsgAddTime();
                                // The red point shows only when the server time is non-empty, is
                                // not the literal "null", and differs from the saved time.
                                if (!StringUtils.isEmpty(sysMessageAddTime)
                                        && !localSaveAddTime.equals(sysMessageAddTime)
                                        && !"null".equals(sysMessageAddTime))
                                {
                                    redPoint.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    redPoint.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                ToastUtil.showToastMessage(MessageCenterActivity.this,
                                        messageCenterResponse.getResultdes());
                            }
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        // On a network failure a toast is shown, the spinners stop, and the footer
                        // is hidden. The list keeps what it already holds.
                        showToast(getResources().getString(R.string.no_net));
                        stopRefreshAndLoadMore();
                        mListView.hideFooterView();
                    }
                });
    }
    
    private void stopRefreshAndLoadMore()
    {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
