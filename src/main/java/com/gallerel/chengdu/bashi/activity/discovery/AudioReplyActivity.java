/*
 * Shows paged comments for the track passed in the "track" extra and lets a logged-in user post a
 * new one. onCreate creates the progress dialog, binds the views, reads the track and requests
 * page 1, in that order, because getCommentList needs both the dialog and mTrack. Scrolling to the
 * end raises pageindex and requests the next page, whose items are appended to the adapter. Send
 * is enabled only while the input is non-empty, and a post is checked for length and login before
 * it is sent.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.AudioCommentListAdapter;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.bean.AudioCommentList;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.utils.LoginUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AudioReplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 1-based page counter; onLoadMore increments it before each request, and a failed request
     * rolls it back.
     */
    private int pageindex = 1;
    /**
     * Requested page size; a reply shorter than this marks the last page.
     */
    private int pageSize = 10;

    private TextView mSendButton;
    private EditText mReplyText;
    private AudioCommentListAdapter mAdapter;
    private XListView mReplyLv;
    private Track mTrack;

    private ProgressLoadingDialog mDialogProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_reply_layout);

        // Created before initView and getCommentList because getCommentList shows it right away.
        mDialogProgress = new ProgressLoadingDialog(this, getResources().getString(R.string.loading));

        initView();
        getIntentData();
        getCommentList();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mReplyLv = (XListView) findViewById(R.id.audio_comment_webView);
        mReplyText = (EditText) findViewById(R.id.audio_comment_reply_text);
        mReplyText.setHint(getResources().getString(R.string.commenting_hint));
        TextView titleText = (TextView) findViewById(R.id.audio_comment_title_text);
        titleText.setText("用户评论");

        findViewById(R.id.audio_comment_title_back).setOnClickListener(this);
        mSendButton = (TextView) findViewById(R.id.audio_comment_reply_ok);
        mSendButton.setOnClickListener(this);

        mAdapter = new AudioCommentListAdapter(this);
        mReplyLv.setAdapter(mAdapter);
        mReplyLv.setDivider(null);

        // Pull-to-refresh is off and only load-more paging is used; the footer stays hidden until
        // a full page has arrived.
        mReplyLv.setPullRefreshEnable(false);
        mReplyLv.setPullLoadEnable(true);
        mReplyLv.hideFooterView();
        mReplyLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                ++pageindex;
                getCommentList();
            }
        });

        mSendButton.setEnabled(false);
        mReplyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keeps the send button in step with the input: empty text disables and greys it and
            // resets the hint, any text enables it and turns it red.
            @Override
            public void afterTextChanged(Editable s) {
                String con = s.toString();
                if (TextUtils.isEmpty(con)) {
                    mSendButton.setEnabled(false);
                    mSendButton.setBackgroundResource(R.drawable.shape_border_gray);
                    mSendButton.setTextColor(getResources().getColor(R.color.send_color));
                    mReplyText.setHint(getResources().getString(R.string.say));
                } else {
                    mSendButton.setEnabled(true);
                    mSendButton.setBackgroundResource(R.drawable.shape_solid_red);
                    mSendButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * Starts this screen with the track as a serializable extra under "track", which getIntentData
     * reads back.
     */
    public static void lanuch(Context context, Track track) {
        Intent newIntent = new Intent(context, AudioReplyActivity.class);
        newIntent.putExtra("track", track);
        context.startActivity(newIntent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.audio_comment_title_back) {
            exit();
        } else if (v.getId() == R.id.audio_comment_reply_ok) {
            sendReply();
        }
    }

    /**
     * Checks in order: empty input gives a prompt toast, more than 140 characters gives a limit
     * toast, not logged in opens LoginActivity, and only then is the comment posted.
     */
    private void sendReply() {
        String content = mReplyText.getText().toString();
        if (content != null && content.length() != 0) {
            if (content.length() > 140) {
                ToastUtil.showToastMessage(this, getString(R.string.num_limit));
            } else {
                if (!LoginUtils.isLogin(this)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    addComment();
                }
            }
        } else {
            ToastUtil.showToastMessage(this, getString(R.string.say));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出评论页面
     */
    private void exit() {
        finish();
    }

    private void showDialog(String message) {
        mDialogProgress.show(message);
    }

    private void disDialog() {
        mDialogProgress.dissmiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // region network

    void getIntentData() {
        // May be null when the extra is missing; getCommentList then only closes the dialog.
        mTrack = (Track) getIntent().getSerializableExtra("track");
    }

    /**
     * Loads page pageindex with size pageSize; a guest without a token is sent as "0". The
     * progress dialog shown here is dismissed in both the success and the failure callback.
     */
    void getCommentList() {
        if (mTrack==null){
            disDialog();
            return;
        }
        String uid = StorageUtil.getToken(this);
        showDialog(getResources().getString(R.string.loading));
        DiscoveryApis.getLmzMusicCommentList(this, TextUtils.isEmpty(uid)?"0":uid, mTrack.getID(), pageSize, pageindex, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                disDialog();
                String r = responseInfo.result;
                if (!TextUtils.isEmpty(r)){
                    AudioCommentList commentList = JSON.parseObject(r,AudioCommentList.class);
                    if (commentList!=null){
                        if (commentList.getStatus()==101){
                            ArrayList<AudioCommentList.AudioComment> aduio = commentList.getListData();
                            if (aduio!=null&&!aduio.isEmpty()){
                                mAdapter.addTopics(aduio);
                                // Example with pageSize 10: a reply of 7 items gives 7 % 10 = 7,
                                // so load-more is turned off and, since 7 < 10, the footer is
                                // hidden. A reply of 10 items keeps paging on and shows the
                                // footer.
                                if (aduio.size()%pageSize!=0){
                                    mReplyLv.setPullLoadEnable(false);
                                }
                                if (aduio.size() < 10) {//未达到要求的评论页数时,显示为空
                                    mReplyLv.hideFooterView();
                                } else {
                                    mReplyLv.showFooterView();
                                }
                            }else {
                                // An empty page ends paging. The empty-state text appears only if
                                // nothing was loaded before, so earlier pages stay on screen.
                                mReplyLv.setPullLoadEnable(false);
                                if (mAdapter.getCount() == 0) {
                                    findViewById(R.id.replay_empty_textview).setVisibility(View.VISIBLE);
                                }
                            }
                        }else {
                            ToastUtil.showToastMessage(AudioReplyActivity.this,commentList.getResultdes());
                        }
                    }
                    stopLoadMore();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Example: a failure at pageindex 3 resets it to 2, so the next load-more asks for
                // page 3 again; page 1 is never lowered below 1.
                if (pageindex > 1) {
                    --pageindex;
                }
                stopLoadMore();
                disDialog();
                mReplyLv.hideFooterView();
                ToastUtil.showToastMessage(AudioReplyActivity.this,getResources().getString(R.string.no_net));
            }
        });
    }

    void stopLoadMore() {
        mReplyLv.stopLoadMore();
    }

    /**
     * Posts the trimmed input with the track ID and its AID, or "" when AID is null. On status 101
     * it shows a message and clears the input; through the text watcher this disables send again.
     * The list shown is not changed.
     */
    void addComment() {
        showDialog(getString(R.string.commenting));
        String content = mReplyText.getText().toString().trim();
        String uid = StorageUtil.getToken(this);

        DiscoveryApis.addLmzMusicComment(this, uid, mTrack.getID(), mTrack.getAID() == null ? "" : mTrack.getAID(), content, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String r = responseInfo.result;
                disDialog();
                if (!TextUtils.isEmpty(r)){
                    BaseResponse commentList = JSON.parseObject(r,BaseResponse.class);
                    if (commentList!=null){
                        if (commentList.getStatus()==101){
                            ToastUtil.showToastMessage(AudioReplyActivity.this,getResources().getString(R.string.comment_scu_checking));
                            mReplyText.setText("");
                        }else {
                            ToastUtil.showToastMessage(AudioReplyActivity.this,commentList.getResultdes());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToastMessage(AudioReplyActivity.this,getResources().getString(R.string.check_network));
                disDialog();
            }
        });
    }
    // endregion
}
