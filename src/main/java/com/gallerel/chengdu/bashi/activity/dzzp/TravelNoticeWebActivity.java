package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TravelNoticeWebActivity extends BaseActivity  implements View.OnClickListener {

    TextView titleView;
    private LJWebView mWebView;
    private String titleName;
    /**
     * Read again in every onResume, and reused by the no-network reload button.
     */
    private String noticeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_notice_web_main);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading the extra and loading the page here, rather than in onCreate, means the notice
        // page is loaded again each time the screen resumes.
        noticeUrl = getIntent().getExtras().getString("noticeUrl");

        showWebView();
        MobclickAgent.onResume(this);
    }



    private void showWebView() {
        mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {

            @Override
            public void getWebUrl(String url) {
                // Any URL containing the notice prefix is handled here and never loaded in the
                // view.
                if(url.contains("bashigo://notice")){

                    HashMap<String, String> paramMap=StringUtils.getUrlParams(url);

                    String type=paramMap.get("type");
                    String detailsUrl=paramMap.get("url");

                    // A missing or empty url parameter drops the link silently; any type other
                    // than "1" or "2" is also ignored.
                    if(!StringUtils.isEmpty(detailsUrl)){

                        if("1".equals(type)){
                            Intent intent=new Intent(TravelNoticeWebActivity.this,TravelNoticeWebDetailsActivity.class);
                            intent.putExtra("detailsUrl",detailsUrl);
                            startActivity(intent);

                        }else if("2".equals(type)){
                            SystemUtil.OpenInterNet(TravelNoticeWebActivity.this,detailsUrl);
                        }
                    }
                }else{
                    // Ordinary links stay inside this view instead of leaving the app.
                    mWebView.loadUrl(url);
                }
            }

        });
        mWebView.loadUrl(noticeUrl);

        mWebView.setTitleView(titleView);

    }

    private void initView() {

        findViewById(R.id.common_titlebar_iv_right_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.common_titlebar_iv_left_layout).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.common_titlebar_tv_left);

        mWebView = (LJWebView) findViewById(R.id.travel_notice_web_main_webView);

        // Inflated without a parent and handed to LJWebView as its no-network view; its button
        // reloads noticeUrl only if the network is available, and shows a toast if it is not.
        View noNetView=LayoutInflater.from(this).inflate(R.layout.exception_failure,null);

        Button reLoadBtn = (Button) noNetView.findViewById(R.id.exception_button);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SystemUtil.isNetworkEnable(TravelNoticeWebActivity.this)) {
                    ToastUtil.showToastMessage(
                            TravelNoticeWebActivity.this,
                            getResources().getString(R.string.no_net));
                } else {
                    mWebView.loadUrl(noticeUrl);
                }

            }
        });

        setWebViewInfo(noNetView);
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.common_titlebar_iv_left_layout:
                // Same back logic as the hardware back key: page history first, then close.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                finish();
            }
            return true;
        }
        // Other keys fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared web view setup: JavaScript on, zoom support off, and LOAD_NO_CACHE so every load goes
     * to the network.
     */
    void setWebViewInfo(View noNetView){
        mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
        mWebView.setClickable(true);
        mWebView.setUseWideViewPort(true);
        mWebView.setSupportZoom(false);
        mWebView.setBuiltInZoomControls(true);
        mWebView.setJavaScriptEnabled(true);

        mWebView.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        mWebView.setNoNetView(noNetView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
