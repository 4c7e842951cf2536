/*
 * Shows one news item, passed in as the "interactive" extra, in a web view with praise, comment,
 * share and reply controls around it. onCreate fills the counters from that item, sets up the web
 * view and its no-network view, loads the page, asks the server for the user's praise state and,
 * when the item asks for it, reports a read. The praise icon's tag holds the current praised state
 * as a Boolean: getPariseStatus sets it first, and addParise and cancelParise flip it after each
 * server reply. The comment box's text watcher controls the send button, and sendReplyRequest
 * clears the box when the server answers, which resets that button through the same watcher.
 */
package com.gallerel.chengdu.bashi.activity.interactive;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.apis.InteractiveApis;
import com.gallerel.chengdu.bashi.bean.PariseResponse;
import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.ExternalInterface;
import com.gallerel.chengdu.bashi.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.LoginUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.CustomEditText;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息详情页面
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    private LJWebView mWebView;
    private ImageView mPariseImageView;
    private Context context;
    private RidingLookListResponse.InteractiveBean mInteractiveBean;
    private CustomEditText mCustomEditText;
    private TextView mSendButton;
    private String mContentID;
    /**
     * Drawable with zero bounds, set as the input's left drawable while text is present so no icon
     * takes space there.
     */
    private BitmapDrawable drawable;
    private TextView mPariseTextView;
    /** Request and result codes of the older news list (interactive.ui.TabInteractiveActivity). */
    public static int TAB_ACTIVITY_REQUEST_OK = 1;
    public static int TAB_ACTIVITY_RESULT_OK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details_layout);
        context = this;
        // Bounds of 0,0,0,0 make this drawable take no space when placed next to the text.
        drawable = new BitmapDrawable();
        drawable.setBounds(0, 0, 0, 0);
        // The "interactive" extra is required, because the lines below read it without a null
        // check.
        mInteractiveBean = (RidingLookListResponse.InteractiveBean) getIntent().getSerializableExtra("interactive");
        mPariseTextView = (TextView) findViewById(R.id.title_pairse_num_textview);
        TextView sendTextView = (TextView) findViewById(R.id.title_send_num_textview);
        TextView commentTextView = (TextView) findViewById(R.id.title_comment_num_textview);
        commentTextView.setText(mInteractiveBean.getCommentNum());
        mPariseTextView.setText(formartCount(mInteractiveBean.getPraiseCount()));
        sendTextView.setText(mInteractiveBean.getShareCount());
        mPariseImageView = (ImageView) findViewById(R.id.parise_newsdetails_imageview);
        // The icon starts as not praised and disabled, so a tap does nothing until getPariseStatus
        // gets a status of 101 and enables it with the real state.
        mPariseImageView.setTag(false);
        mPariseImageView.setEnabled(false);
        mSendButton = (TextView) findViewById(R.id.news_details_send_button);
        // Sending is off until the watcher below sees text.
        mSendButton.setEnabled(false);
        mCustomEditText = (CustomEditText) findViewById(R.id.news_details_content_edittext);
        mCustomEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // An empty box restores the input icon, the gray disabled send button and the hint.
            // Any text swaps in the zero-size drawable and turns the send button red and enabled.
            public void afterTextChanged(Editable s) {
                String con = s.toString();
                if (TextUtils.isEmpty(con)) {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.input_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    mCustomEditText.setCompoundDrawables(drawable, null, null,
                            null);
                    mSendButton.setEnabled(false);
                    mSendButton.setBackgroundResource(R.drawable.shape_border_gray);
                    mSendButton.setTextColor(getResources().getColor(R.color.send_color));
                    mCustomEditText.setHint(getResources().getString(R.string.say));
                } else {
                    mCustomEditText.setCompoundDrawables(drawable, null, null,
                            null);
                    mSendButton.setEnabled(true);
                    mSendButton.setBackgroundResource(R.drawable.shape_solid_red);
                    mSendButton.setTextColor(getResources().getColor(R.color.white));
                    mSendButton.setText(getResources().getString(R.string.send));
                }

            }
        });
        mWebView = (LJWebView) findViewById(R.id.news_details_webview);
        // Inflated with no parent and handed to the web view through setWebViewInfo. Its retry
        // button reloads the item URL only when a network is available; otherwise it shows the
        // no_net toast.
        View noNetView = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);
        Button mButton = (Button) noNetView.findViewById(R.id.exception_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isNetworkEnable(NewsDetailActivity.this)) {
                    ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
                } else {
                    mWebView.loadUrl(mInteractiveBean.getUrl());
                }
            }
        });
        setWebViewInfo(noNetView);
        // Each URL the web view passes to getWebUrl opens outside this screen with an ACTION_VIEW
        // intent.
        mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
            @Override
            public void getWebUrl(String url) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app handles this link
                }
            }
        });
        // setWebViewInfo has already run above, so JavaScript and the no-cache mode apply to this
        // first load.
        mWebView.loadUrl(mInteractiveBean.getUrl());
        // Page scripts reach this bridge only under the exact name "imagelistner".
        mWebView.addJavascriptInterface(new ExternalInterface(this), "imagelistner");
        // The praise and count calls take the content ID as a string, so it is converted once
        // here. sendReplyRequest uses the int form directly.
        mContentID = String.valueOf(mInteractiveBean.getContentID());
        findViewById(R.id.news_details_backview).setOnClickListener(this);
        findViewById(R.id.parise_newsdetails_imageview).setOnClickListener(this);
        findViewById(R.id.comment_newsdetails_imageview).setOnClickListener(this);
        findViewById(R.id.truensend_newsdetails_imageview).setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        // This must run after mContentID is set, because the status request sends that ID.
        getPariseStatus();
        // A read count (type "1") is reported only when the item's isStatistic is 1. Both the
        // result and any failure are ignored.
        if (mInteractiveBean.getIsStatistic() == 1) {
            //请求更新数量接口 String type 1-阅读，2-分享
            InteractiveApis.updateClickShareCount(this, "1", mContentID, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                }

                @Override
                public void onFailure(HttpException exception, String message) {

                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_details_backview:
                finish();
                break;
            case R.id.parise_newsdetails_imageview:
                //取消 点赞
                if (TextUtils.isEmpty(StorageUtil.getToken(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                } else {
                    // The tag is only ever set to Boolean values here, so the cast holds. true
                    // means the user has already praised, so the tap cancels it.
                    boolean status = (boolean) mPariseImageView.getTag();
                    if (status) {
                        cancelParise();

                    } else {
                        addParise();
                    }
                }
                break;
            case R.id.comment_newsdetails_imageview:
                if (mInteractiveBean == null) {
                    ToastUtil.showToastMessage(context, "暂无评论");
                } else {
                    String commentNum = mInteractiveBean.getCommentNum();
                    // A missing, empty or "0" comment count shows a no-comments toast instead of
                    // opening the reply list.
                    if (StringUtils.isEmpty(commentNum) || commentNum.equals("0")) {
                        ToastUtil.showToastMessage(context, "暂无评论");
                    } else {
                        Intent intentComment = new Intent(context, NewsReplyActivity.class);
                        intentComment.putExtra("interactive", mInteractiveBean);
                        startActivity(intentComment);
                    }
                }

                break;
            case R.id.truensend_newsdetails_imageview:
                // getInt returns 0 when "flag" is absent. The value is passed to the share screen
                // as it stands.
                int flag = getIntent().getExtras().getInt("flag");
                Intent intent = new Intent(context, ShareBusActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("shareTitle", mInteractiveBean.getTitle());
                intent.putExtra("shareContent", mInteractiveBean.getContent());
                intent.putExtra("shareUrl", mInteractiveBean.getUrl());
                startActivity(intent);
                // The share count (type "2") goes up as soon as the share screen opens, whether or
                // not a share follows.
                updateShareCount();
                break;
            case R.id.news_details_send_button:
                String content = mCustomEditText.getText().toString();
                // toString never returns null, so only the empty check matters. Empty text shows
                // the "say" prompt.
                if (content == null || content.length() == 0) {
                    ToastUtil.showToastMessage(this, getString(R.string.say));
                    return;
                }
                // The limit counts Java chars: 140 passes, 141 shows the num_limit toast.
                if (content.length() <= 140) {


                    // Login here is checked with LoginUtils rather than the token check used for
                    // praise, and the login screen is not started for a result.
                    if (LoginUtils.isLogin(this)) {

                        // Sends the fixed actionType 1 and parentID 0 with the typed text.
                        sendReplyRequest(context, mInteractiveBean.getContentID(), content, 1, 0);

                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }


                } else {
                    ToastUtil.showToastMessage(this, getString(R.string.num_limit));
                }

                break;


        }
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

    /**
     * Only a non-empty reply that parses with status 101 sets the icon image and tag and enables
     * the icon. Any other reply or a network failure leaves praise disabled for the life of this
     * screen.
     */
    void getPariseStatus() {
        InteractiveApis.checkContentInfoPraiseState(context, mContentID, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String r = responseInfo.result;
                LogUtils.i("", "msg stuts:" + r);
                if (!TextUtils.isEmpty(r)) {
                    PariseResponse response = JSON.parseObject(r, PariseResponse.class);
                    if (response != null && response.getStatus() == 101) {
                        if (response.getHasPraised()) {
                            mPariseImageView.setImageResource(R.drawable.parise_default_press);
                            mPariseImageView.setTag(true);
                        } else {
                            mPariseImageView.setImageResource(R.drawable.parise_default_icon);
                            mPariseImageView.setTag(false);
                        }
                        mPariseImageView.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {

            }
        });
    }

    /**
     * On status 101 the icon shows pressed, the tag becomes true and the counter shows the
     * server's new count. Any parsed reply shows its result description, and a network failure
     * shows no_net.
     */
    void addParise() {
        InteractiveApis.addContentInfoPraise(context, mContentID, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String r = responseInfo.result;
                LogUtils.i("", "msg add:" + r);
                if (!TextUtils.isEmpty(r)) {
                    PariseResponse response = JSON.parseObject(r, PariseResponse.class);
                    if (response != null) {
                        if (response.getStatus() == 101) {
                            mPariseImageView.setImageResource(R.drawable.parise_default_press);
                            mPariseImageView.setTag(true);
                            // The count comes from the server reply, not from adding one locally,
                            // so it matches the server's total.
                            mPariseTextView.setText(formartCount(response.getPraiseCount()));
                        }
                        ToastUtil.showToastMessage(context, response.getResultdes());
                    }
                }

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
            }
        });
    }

    /**
     * Mirror of addParise: on status 101 the icon goes back to default, the tag becomes false and
     * the server's count is shown.
     */
    void cancelParise() {
        InteractiveApis.cancelContentInfoPraise(context, mContentID, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String r = responseInfo.result;
                LogUtils.i("", "msg cancel:" + r);
                if (!TextUtils.isEmpty(r)) {
                    PariseResponse response = JSON.parseObject(r, PariseResponse.class);
                    if (response != null) {
                        if (response.getStatus() == 101) {
                            mPariseImageView.setImageResource(R.drawable.parise_default_icon);
                            mPariseImageView.setTag(false);
                            mPariseTextView.setText(formartCount(response.getPraiseCount()));
                        }
                        ToastUtil.showToastMessage(context, response.getResultdes());
                    }
                }

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
            }
        });
    }

    /**
     * Reports a share with type "2" and ignores the result.
     */
    void updateShareCount() {
        //请求更新数量接口 String type 1-阅读，2-分享
        InteractiveApis.updateClickShareCount(context, "2", mContentID, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException exception, String message) {

            }
        });
    }

    /**
     * Posts a comment through DiscoveryApis. An HTTP 200 reply with status 101 shows the
     * comment_scu_checking message. Any other parsed status shows the server's description
     * followed by its code.
     */
    public void sendReplyRequest(Context context, int contentinfoid, String content, int actionType, int parentID) {

        DiscoveryApis.AddContentInfoComment(context, contentinfoid, parentID, content, actionType, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (responseInfo != null && 200 == responseInfo.statusCode) {
                    PariseResponse mRe = JSON.parseObject(responseInfo.result, PariseResponse.class);
                    if (mRe != null && mRe.getStatus() == 101) {
                        mRe.getCount();
                        ToastUtil.showToastMessage(context, getResources().getString(R.string.comment_scu_checking));
                    } else if (mRe != null) {

                        ToastUtil.showToastMessage(context, mRe.getResultdes() + "  结果码为：" + mRe.getStatus());
                    }
                }
                // On both success and failure the box is cleared, which fires afterTextChanged and
                // disables the send button again, and the keyboard is hidden.
                mCustomEditText.setText("");
                hideEditWindow();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                mCustomEditText.setText("");
                hideEditWindow();
                ToastUtil.showToastMessage(context, message);

            }
        });


    }

    private void showEditWindow() {
        // 打开软件盘
        mCustomEditText.requestFocus();
        SysUtils.showSoftInput(this, mCustomEditText);
    }

    private void hideEditWindow() {
        // 关闭软件盘
        SysUtils.hideSoftInput(this, mCustomEditText);
    }

    /**
     * Compares the number of characters, not the numeric value: "12345" becomes "9999+", "9999"
     * stays as it is, and null or "" becomes "0".
     */
    private String formartCount(String count) {
        String value = "";
        if (!TextUtils.isEmpty(count)) {
            if (count.length() > 4) {
                value = "9999+";
            } else {
                value = count;
            }
        } else {
            value = "0";
        }
        return value;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the web view after the base teardown has run.
        mWebView = null;
    }

    /**
     * 设置WebView的信息
     */
    void setWebViewInfo(View noNetView) {
        // Called from onCreate before the first loadUrl so these settings apply to it.
        // LOAD_NO_CACHE makes every load, retries included, go to the network.
        mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
        mWebView.setClickable(true);
        // 设置webview推荐使用的窗口
        mWebView.setUseWideViewPort(true);
        // 设置webview加载的页面的模式
        mWebView.setSupportZoom(false);
        mWebView.setBuiltInZoomControls(true);
        mWebView.setJavaScriptEnabled(true);
        // 关闭webview中缓存
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The web view gets the inflated failure layout whose retry button reloads the item URL.
        mWebView.setNoNetView(noNetView);
        //添加图片点击事件
        mWebView.setImageClick(true);
    }


}
