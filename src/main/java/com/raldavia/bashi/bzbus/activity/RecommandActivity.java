/*
 * Shows a web page whose title and detail URL come from the BeginTimeInfoBean passed as the
 * "active" extra, and hands the WebView, its progress view and the loading dialog to WebViewUtil.
 * Back navigation, from the hardware key or the title bar, steps through the WebView history
 * before closing the screen.
 */
package com.raldavia.bashi.bzbus.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.BeginTimeInfoBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 攻略界面
 */
public class RecommandActivity extends BaseActivity implements
        View.OnClickListener {

    private WebView mWebView;

    /**
     * Created by showDialog before WebViewUtil is built, so the helper receives the dialog that is
     * showing.
     */
    private BusProgressDialog mProgressDialog;

    private TextView showTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommand_layout);
        BeginTimeInfoBean beginTimeInfoBean = (BeginTimeInfoBean) getIntent().getSerializableExtra("active");
        findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
        showTitleTv = (TextView) findViewById(R.id.title_bar_textview);
        mWebView = (WebView) findViewById(R.id.recommand_webview);
        View progressView = findViewById(R.id.recommand_main_progressBar);

        // Without the extra, nothing is loaded and the title keeps the layout's default text.
        if (null != beginTimeInfoBean) {
            showDialog();
            showTitleTv.setText(beginTimeInfoBean.getTitle()); // 重置标题头部

            // The callback only logs each URL that WebViewUtil reports.
            WebViewUtil mViewUtil = new WebViewUtil(RecommandActivity.this, mWebView,
                    progressView, mProgressDialog, beginTimeInfoBean.getDetailUrl(), showTitleTv, new WebViewUtil.IWebViewInfoCallBack() {
                @Override
                public void getWebUrl(String url) {
                    LogUtils.i("", "msg recommand :  " + url);
                }
            });
            mViewUtil.setWebView();

        }


    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back returns to the previous web page while there is one and otherwise finishes. Both
        // cases return true so the key is consumed, and other keys go to the default handling.
        if (mWebView.canGoBack()&& keyCoder == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();// 返回前一个页面
        } else if (keyCoder == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCoder, event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_bar_backLayout:
                // Same history-first rule as the back key.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();// 返回前一个页面
                } else {
                    finish();
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page-session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void showDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = BusProgressDialog.showDialog(this, getString(R.string.lanuch_data));
        }
    }

    private void disDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
