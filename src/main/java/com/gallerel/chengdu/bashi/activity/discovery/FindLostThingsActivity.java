/*
 * Shows a web page in an LJWebView under a titled header, starting from the URL passed in the
 * intent extra "url". Every URL the view reports through its callback is loaded back into the same
 * view. Once the network is up, the reload button on the no-network layout loads a fixed
 * lost-items page. Back, from the header or the hardware key, steps through the web history before
 * finishing the activity, and Umeng analytics is told of each resume and pause.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Context;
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

public class FindLostThingsActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private LJWebView mWebView;

    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.bus_active_details_layout);
        context = this;
        findViewById(R.id.word_header_backLayout).setOnClickListener(this);
        TextView mTextView = (TextView) findViewById(R.id.word_header_titleTv);
        mTextView.setText(getResources().getString(R.string.find_lostthings));

        mWebView = (LJWebView) findViewById(R.id.active_details_webview);

        // Inflated without a parent and handed to the web view in setWebViewInfo, which decides
        // when it shows.
        View noNetView = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);
        Button reLoadBtn = (Button) noNetView.findViewById(R.id.exception_button);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isNetworkEnable(FindLostThingsActivity.this))
                    ToastUtil.showToastMessage(FindLostThingsActivity.this, getResources().getString(R.string.no_net));
                else
                    mWebView.loadUrl("http://discovery.example/found/lost");
            }
        });
        // Settings are applied before the first loadUrl so that they govern the initial page.
        setWebViewInfo(noNetView);

        mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
            @Override
            public void getWebUrl(String url) {
                // Keeps navigation inside this view: any URL the page reports is loaded here
                // rather than handed to another screen.
                mWebView.loadUrl(url);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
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
        switch (v.getId()) {
            case R.id.word_header_backLayout:
                back();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish, so back() can walk the web history
        // first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Goes back one page while history exists; only on the first page does it close the activity.
     */
    void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 设置webview的相关参数
     */
    void setWebViewInfo(View noNetView) {
        mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
        mWebView.setClickable(true);
        mWebView.setUseWideViewPort(true);
        mWebView.setSupportZoom(false);
        mWebView.setBuiltInZoomControls(true);
        mWebView.setJavaScriptEnabled(true);
        // WebSettings.LOAD_NO_CACHE requests every load from the network without using the cache.
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置加载方式
        mWebView.setNoNetView(noNetView);
    }
}
