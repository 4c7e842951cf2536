/*
 * Shows one draw page in an LJWebView whose URL is built from the "drawID" extra, under a title
 * taken from the "title" extra, with like, comment and share actions below. Each onResume rereads
 * the token into userId and isLogin, then asks the server for the like state, which sets isfavared
 * and the like icon. The like button sends a cancel when isfavared is true and an add otherwise,
 * and each callback sets the flag and icon to match the result. Comment and share pass type and
 * drawID on to other screens. Both the back button and the back key step back through web history
 * before closing.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.DiscoveryGetStateResponse;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class OneDrawActivity extends BaseActivity implements View.OnClickListener {

    /**
     * userId actually holds the stored token, which is passed as the user argument to every like
     * request.
     */
    private String url,userId;
    private TextView titleView;
    private ImageView suppertImg;
    private LJWebView mWebView;
    private boolean isLogin;// 是否已经登陆
    /**
     * Fixed at 1; it is sent to the like APIs and forwarded as "type" to the comment and share
     * screens.
     */
    private int type = 1;
    /**
     * Mirrors the like icon and decides which request the next tap sends.
     */
    private boolean isfavared = false;// 默认未喜欢0。||喜欢，true或不喜欢false

    private Context context;


    /**
     * Read with getInt, which yields 0 when the key is absent.
     */
    private int drawID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_draw_main);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
        findViewById(R.id.one_draw_main_supportLayout).setOnClickListener(this);
        findViewById(R.id.one_draw_main_commentLayout).setOnClickListener(this);
        findViewById(R.id.one_draw_main_shareLayout).setOnClickListener(this);


        titleView = (TextView) findViewById(R.id.title_bar_textview);
        suppertImg = (ImageView)findViewById(R.id.one_draw_main_supportImg);


        mWebView = (LJWebView) findViewById(R.id.one_draw_main_webView);
        // Fallback view for a failed load; its retry button reloads only when a network is
        // available, otherwise it shows a toast.
        View noNetView = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);
        Button mButton = (Button)noNetView.findViewById(R.id.exception_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SystemUtil.isNetworkEnable(context))
                {
                    ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
                }
                else
                {
                    mWebView.loadUrl(url);
                }
            }
        });
        // Settings and the fallback view are applied here, before initData performs the first
        // load.
        setWebViewInfo(noNetView);
        // The reported URL is ignored.
        mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
            @Override
            public void getWebUrl(String url) {

            }
        });
    }

    private void initData() {
        titleView.setText(getIntent().getStringExtra("title"));
        drawID = getIntent().getExtras().getInt("drawID");
        //用户ID
        userId = StorageUtil.getToken(this);
        //活动链接地址
        url = "http://draw-host.example/draw?id="+drawID;
        // onCreate runs initView before initData, so the page loads with the settings from
        // setWebViewInfo already in place.
        mWebView.loadUrl(url);

    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (TextUtils.isEmpty(StorageUtil.getToken(this))) {//未登陆
            isLogin = false;
        } else {
            isLogin = true;// 已登陆
        }
        // Reread on every resume, so after returning from login the like requests carry the new
        // token.
        userId = StorageUtil.getToken(this);
        // Runs on every resume, including the first one after onCreate, so the icon reflects the
        // server state.
        GetDiscoveryPraise();
    }

    @Override
    public void onClick(View v) {
        // A single Intent is shared by the branches; only the login, comment and share branches
        // use it.
        Intent mIntent = new Intent();
        if(v.getId() == R.id.title_bar_backLayout)
        {
            // The title-bar back button behaves like the back key, going back through web history
            // first.
            if(mWebView.canGoBack())
            {
                mWebView.goBack();
            }
            else{
                finish();
            }
        }
        else if(v.getId() == R.id.one_draw_main_supportLayout)
        {
            // 点赞
            if (!isLogin) {// 未登陆
                // After login, onResume refreshes both isLogin and the like state.
                mIntent.setClass(OneDrawActivity.this, LoginActivity.class);
                startActivity(mIntent);
            } else {// 已登陆
                // 改变点赞状态
                setDiscoveryPraiseState(isfavared);
            }
        }
        else if(v.getId() == R.id.one_draw_main_commentLayout)
        {
            mIntent.setClass(OneDrawActivity.this,MediaCommentActivity.class);
            // MediaCommentActivity reads these as the int extras "type" and "id".
            mIntent.putExtra("type", type);
            mIntent.putExtra("id", drawID);
            startActivity(mIntent);
        }
        else if(v.getId() == R.id.one_draw_main_shareLayout)
        {
            mIntent.setClass(OneDrawActivity.this, ShareBusActivity.class);
            Bundle bundle = new Bundle();
            // The share extras travel in a bundle merged with the type and id extras set directly
            // on the intent.
            bundle.putInt("flag", 7);
            mIntent.putExtra("type", type);
            mIntent.putExtra("id", drawID);
            bundle.putString("shareTitle", getResources().getString(R.string.one_draw));
            bundle.putString("shareContent", getResources().getString(R.string.one_draw_shareContent));
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with web history goes back a page, and back with no history closes the screen.
        // Other keys keep their default handling.
        if(keyCode != KeyEvent.KEYCODE_BACK)
        {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes back, so the default handling never closes the screen a second
        // time.
        if(mWebView.canGoBack())
        {
            mWebView.goBack();
        }
        else{
            finish();
        }
        return true;
    }


    private void GetDiscoveryPraise() {
        DiscoveryApis.GetDiscoveryPraise(this, userId, type, drawID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Non-200 responses are ignored and leave the previous flag and icon in place.
                if (arg0.statusCode == 200) {

                    String r = arg0.result;
                    if (!TextUtils.isEmpty(r)) {
                        DiscoveryGetStateResponse mGetStateResponse = JSON.parseObject(r,
                                DiscoveryGetStateResponse.class);
                        if (mGetStateResponse.getStatus() == 101) {
                            // Only status 101 with isPraised equal to 1 counts as liked; any other
                            // value, status or failure shows not liked.
                            if (mGetStateResponse.isPraised == 1) {
                                isfavared = true;
                                suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.parise_default_press));
                            } else {
                                isfavared = false;
                                suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.parise_default_icon));
                            }

                        } else {

                            isfavared = false;
                            suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.parise_default_icon));
                        }

                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                isfavared = false;
                suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.parise_default_icon));
            }
        });

    }

    /**
     * 改变点赞状态
     * @param tempFavaredState
     */
    private void setDiscoveryPraiseState(boolean tempFavaredState) {
        // The argument is the current state, so true sends a cancel and false sends an add.
        if (tempFavaredState) {
            DiscoveryApis.CanselDiscoveryPraise(this, userId, type, drawID, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    if (arg0.statusCode == 200) {

                        String r = arg0.result;
                        if (!TextUtils.isEmpty(r)) {

                            BaseResponse mBaseResponse = JSON.parseObject(r, BaseResponse.class);
                            // A successful cancel shows not liked; any other status keeps it
                            // liked.
                            if (mBaseResponse.getStatus() == 101) {
                                isfavared = false;
                                suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.parise_default_icon));
                            } else {
                                isfavared = true;
                                suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.parise_default_press));

                            }

                            // The server's message is shown whether or not the status was 101.
                            ToastUtil.showToastMessage(OneDrawActivity.this, mBaseResponse.getResultdes());
                        }
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // A failed cancel restores the liked state and suggests checking the network.
                    isfavared = true;
                    suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.parise_default_press));
                    ToastUtil.showToastMessage(OneDrawActivity.this, getResources().getString(R.string.check_network));
                }
            });
        } else {
            DiscoveryApis.AddDiscoveryPraise(this, userId, type, drawID, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    if (arg0.statusCode == 200) {

                        String r = arg0.result;
                        if (!TextUtils.isEmpty(r)) {
                            BaseResponse mBaseResponse = JSON.parseObject(r, BaseResponse.class);
                            // A successful add shows liked; any other status reverts to not liked.
                            if (mBaseResponse.getStatus() == 101) {
                                isfavared = true;
                                suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.parise_default_press));

                            } else {
                                isfavared = false;
                                suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.parise_default_icon));
                            }

                            ToastUtil.showToastMessage(OneDrawActivity.this, mBaseResponse.getResultdes());
                        }
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // A failed add leaves the item shown as not liked.
                    isfavared = false;
                    suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.parise_default_icon));
                    ToastUtil.showToastMessage(OneDrawActivity.this, getResources().getString(R.string.check_network));
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Applies the web view configuration, including the fallback view passed in from initView.
     */
    void setWebViewInfo(View noNetView){

        mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
        mWebView.setClickable(true);
        mWebView.setUseWideViewPort(true);
        mWebView.setSupportZoom(false);
        mWebView.setBuiltInZoomControls(true);
        mWebView.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load, including retries from the fallback button, fetch from
        // the network.
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setNoNetView(noNetView);
    }
}
