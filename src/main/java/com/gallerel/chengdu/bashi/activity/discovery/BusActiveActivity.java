package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Context;
import android.content.Intent;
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

/**
 * 活动响应类
 */
public class BusActiveActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LJWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_active_details_layout);
        context = this;
        findViewById(R.id.word_header_backLayout).setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.word_header_titleTv);

        titleTextView.setText(getResources().getString(R.string.fittest_active));
        mWebView = (LJWebView) findViewById(R.id.active_details_webview);

        // Inflated with no parent because it is handed to the web view through setNoNetView rather
        // than added here.
        View noNetView = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);

        Button mButton = (Button) noNetView.findViewById(R.id.exception_button);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SystemUtil.isNetworkEnable(BusActiveActivity.this)) {
                    ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
                } else {
                    // The retry button loads this fixed address, not the one from the intent.
                    mWebView.loadUrl("http://hv5.transit.example/activity");
                }
            }
        });
        setWebViewInfo(noNetView);

        // Addresses reported by the web view are matched by substring, so any address containing
        // the scheme prefix opens the details screen with the full address.
        mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
            @Override
            public void getWebUrl(String mUrl) {
                if (mUrl.contains("bashigo://ActivityDetail")) {
                    Intent mIntent = new Intent(context,
                            BusActiveDetailsActivity.class);
                    mIntent.putExtra("url", mUrl);
                    startActivity(mIntent);
                }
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
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true so the default back handling, which would finish the screen, does not run;
        // back() decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return (true);
        }
        return super.onKeyDown(keyCode, event);
    }

    void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 设置WebView的信息
     */
    void setWebViewInfo(View mView) {
        // Zoom gestures are turned off while built-in zoom controls are turned on, and
        // LOAD_NO_CACHE makes every load go to the network.
        mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
        mWebView.setClickable(true);
        mWebView.setUseWideViewPort(true);
        mWebView.setSupportZoom(false);
        mWebView.setBuiltInZoomControls(true);
        mWebView.setJavaScriptEnabled(true);
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setNoNetView(mView);
    }
}
