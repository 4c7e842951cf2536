/*
 * Help center screen that loads one fixed help URL into an LJWebView, using the header title text
 * "帮助中心". initView inflates a no-network view whose retry button reloads the same URL only when
 * the network is available. showWebView then loads the page. The header back button and the
 * hardware back key both step back through web history before closing the screen.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {
    String url;
    private LJWebView mWebView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's header uses word_header ids and its web view uses active_details_webview,
        // which initView looks up.
        setContentView(R.layout.bus_active_details_layout);
        // Set before initView and showWebView, because the load and the retry button both read it.
        url = "http://web.transit.example/help";
        initView();
        showWebView();
    }

    private void showWebView() {
        // The callback ignores reported URLs, so nothing is loaded again when the web view reports
        // one.
        mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {

            @Override
            public void getWebUrl(String currectUrl) {

            }
        });
        mWebView.loadUrl(url);
    }

    private void initView() {
        findViewById(R.id.word_header_backLayout).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.word_header_titleTv);
        titleView.setText("帮助中心");
        mWebView = (LJWebView) findViewById(R.id.active_details_webview);
        View noNetView = LayoutInflater.from(this).inflate(R.layout.exception_failure, null);
        Button reLoadBtn = (Button) noNetView.findViewById(R.id.exception_button);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network only the no-net toast appears; the page is not reloaded.
                if (!SystemUtil.isNetworkEnable(HelpCenterActivity.this)) {
                    ToastUtil.showToastMessage(HelpCenterActivity.this, getResources().getString(R.string.no_net));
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Header back steps back in web history when possible and otherwise closes the screen,
        // matching the hardware back key below.
        if (v.getId() == R.id.word_header_backLayout) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            // handled here so the default back handling does not also close the page
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * JavaScript is on, zooming is off, and LOAD_NO_CACHE makes each load fetch the help page from
     * the network; the progress bar height comes from ConstantData.
     */
    void setWebViewInfo(View noNetView) {
        mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
        mWebView.setClickable(true);
        mWebView.setUseWideViewPort(true);
        mWebView.setSupportZoom(false);
        mWebView.setBuiltInZoomControls(true);
        mWebView.setJavaScriptEnabled(true);
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setNoNetView(noNetView);
    }


}
