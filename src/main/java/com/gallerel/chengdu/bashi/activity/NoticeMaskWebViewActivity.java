/*
 * Shows a web page whose address arrives in the launching intent's "linkUrl" extra, with an
 * optional "titleName" extra written into the header. onCreate wires the header and configures the
 * LJWebView once. onResume reads the extras and loads the page, so the address is read and loaded
 * again each time the activity returns to the foreground. Addresses the web view reports through
 * its callback are loaded in the same view. Both the header back button and the back key walk that
 * view's history before closing the activity.
 */
package com.gallerel.chengdu.bashi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示传入链接的网页，标题可选
 */
public class NoticeMaskWebViewActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView;
    /**
     * Set in onResume and read by the reload button, so a retry always goes back to the address
     * from the intent, not the page currently shown.
     */
    private String linkUrl;//该链接是由前台传过来的
    private LJWebView mWebView;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_mask_web_main);
        initView();
    }

    private void initView() {
        // Hidden with INVISIBLE rather than GONE, so the right action still takes its space and
        // the title keeps its position.
        findViewById(R.id.electron_header_right_imageview_rightLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.electron_header_right_imageview_backLayout).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
        mWebView = (LJWebView) findViewById(R.id.notice_mask_web_main_webView);
        // Inflated without a parent and handed to the web view in setWebViewInfo; its button
        // retries the original link.
        View noNetView = LayoutInflater.from(this).inflate(R.layout.exception_failure, null);
        Button reLoadBtn = (Button) noNetView.findViewById(R.id.exception_button);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries only when a network is available; otherwise it shows the no-network
                // toast and leaves the view as it is.
                if (!SystemUtil.isNetworkEnable(NoticeMaskWebViewActivity.this)) {
                    ToastUtil.showToastMessage(NoticeMaskWebViewActivity.this, getResources().getString(R.string.no_net));
                } else {
                    mWebView.loadUrl(linkUrl);
                }
            }
        });
        setWebViewInfo(noNetView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = getIntent().getExtras();
        linkUrl = bundle.getString("linkUrl");
        // The title changes only when the extra is present; otherwise the header keeps the text
        // the layout gives it.
        if (this.getIntent().hasExtra("titleName")) {
            titleName = bundle.getString("titleName");
            titleView.setText(titleName);
        }
        showWebView();
        MobclickAgent.onResume(this);
    }

    private void showWebView() {
        // The callback is registered before the load, so any address the view reports through
        // getWebUrl is loaded in this same view.
        mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
            @Override
            public void getWebUrl(String str) {
                mWebView.loadUrl(str);
            }
        });
        mWebView.loadUrl(linkUrl);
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

    @Override
    public void onClick(View v) {
        // Same rule as the back key: step back through web history first, and finish only when
        // none is left.
        if (v.getId() == R.id.electron_header_right_imageview_backLayout) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                this.finish();
            }
            // Back is consumed in both branches, so the base class never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置webView信息
     *
     * @param noNetView
     */
    void setWebViewInfo(View noNetView) {
        // Called once from initView, before any page is loaded, so every load uses these settings.
        mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
        mWebView.setClickable(true);
        mWebView.setUseWideViewPort(true);
        mWebView.setSupportZoom(false);
        mWebView.setBuiltInZoomControls(true);
        mWebView.setJavaScriptEnabled(true);
        // Passes the WebSettings no-cache mode, so content is fetched from the network rather than
        // from cache.
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setNoNetView(noNetView);
    }
}
