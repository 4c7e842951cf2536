/*
 * Shows the detail web page whose address arrives in the "detailsUrl" extra, as sent by the notice
 * list screen. Every link the page reports is loaded in the same view, so the user stays inside
 * this screen. The title-bar back button and the hardware back key step back through the page
 * history, and the screen closes once there is none. A no-network view with a reload button checks
 * connectivity before loading the page again.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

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
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.TitleBuilder;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

public class TravelNoticeWebDetailsActivity extends BaseActivity  implements View.OnClickListener {

    TextView titleView;
    private LJWebView mWebView;
    /**
     * Set in onResume, so the page is reloaded from the intent each time the screen resumes; the
     * reload button also uses it.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_notice_web_main);
        initView();
    }

    private void initView() {

        new TitleBuilder(this).setDividerVisibility(0);

        findViewById(R.id.common_titlebar_iv_left_layout).setOnClickListener(this);

        mWebView = (LJWebView) findViewById(R.id.travel_notice_web_main_webView);
        titleView = (TextView) findViewById(R.id.common_titlebar_tv_left);

        // Inflated without a parent and given to LJWebView as its no-network view; the reload
        // button only loads when the network is up and shows a toast otherwise.
        View noNetView=LayoutInflater.from(this).inflate(R.layout.exception_failure,null);

        Button reLoadBtn = (Button) noNetView.findViewById(R.id.exception_button);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SystemUtil.isNetworkEnable(TravelNoticeWebDetailsActivity.this)) {
                    ToastUtil.showToastMessage(
                            TravelNoticeWebDetailsActivity.this,
                            getResources().getString(R.string.no_net));
                } else {
                    mWebView.loadUrl(url);
                }

            }
        });

        setWebViewInfo(noNetView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        url = getIntent().getExtras().getString("detailsUrl");
        showWebView();
    }

    private void showWebView() {
        mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {

            @Override
            public void getWebUrl(String url) {
                mWebView.loadUrl(url);
            }

        });
        // The field is used here, because this line is outside the callback where the parameter
        // hides it.
        mWebView.loadUrl(url);

        mWebView.setTitleView(titleView);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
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
        // Only back is reported as handled; other keys fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same web view setup as the notice list screen: JavaScript on, zoom support off, and no
     * caching, so each load fetches fresh content.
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.common_titlebar_iv_left_layout:
                // Back button: step back through page history, and close only when there is
                // nothing to go back to.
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
}
